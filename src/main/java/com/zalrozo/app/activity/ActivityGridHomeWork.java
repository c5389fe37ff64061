/*
 * Shows a grid of works from one of two services, page by page. The "type" extra picks
 * stickHomeworks; otherwise homeworkListByCourse is used with the course id. onCreate requests
 * page 0, and onScroll requests the next page each time the last cell comes into view. loadData
 * enforces one request at a time and the server's page count. QueryHomework fetches in the
 * background and, on success, records the page, replaces paginBean, appends the works and shows
 * the empty note when none have arrived.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterGridHomework;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.HomeworkModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品列表: the works handed in for the course "courseId" (homeworkListByCourse), or with "type"
 * "stickHomeworks" the recommended works, page by page; a work opens its detail.
 */
public class ActivityGridHomeWork extends ActivityFrame implements AdapterView.OnItemClickListener {
	private TextView tv_empty;
	private GridView gv_homework;
	private List<HomeworkModel> homeworks = new ArrayList<HomeworkModel>();
	private AdapterGridHomework adapter;
	private String serviceName;
	private int courseId;
	private PaginBean paginBean;
	/**
	 * Null until a page succeeds, so scrolling requests nothing before the first reply.
	 */
	private Integer currentPage;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_home_work);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		gv_homework = (GridView) findViewById(R.id.gv_homework);

		// 0 when the extra is absent; loadData then leaves courseId out of the request.
		courseId = getIntent().getIntExtra("courseId", 0);
		// Any other type, including none, selects homeworkListByCourse.
		boolean recommended = "stickHomeworks".equals(getIntent().getStringExtra("type"));
		serviceName = recommended ? "stickHomeworks" : "homeworkListByCourse";
		titleBar("返回", recommended ? "更多作品" : "相关作品", null);
		// Hidden until a reply arrives, so the empty note never shows before anything has loaded.
		tv_empty.setVisibility(View.GONE);
		// The adapter receives the display width in pixels.
		adapter = new AdapterGridHomework(this, homeworks, getWindowManager().getDefaultDisplay().getWidth());
		gv_homework.setAdapter(adapter);
		gv_homework.setOnItemClickListener(this);
		gv_homework.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Example: 20 cells loaded, cells 10 to 19 visible, so 10 + 10 == 20 and the page
				// after currentPage is requested.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
						&& currentPage != null) {
					loadData(currentPage + 1);
				}
			}
		});
		loadData(0);
	}

	private void loadData(int pageIndex) {
		// One page at a time, and none past the last one.
		if (loading || (paginBean != null && pageIndex >= paginBean.getPageCount())) {
			return;
		}
		// Set before the request starts and cleared in onPostExecute on success or failure.
		loading = true;
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("service", serviceName);
		if (courseId != 0) {
			p.put("courseId", courseId);
		}
		p.put("pageIndex", pageIndex);
		p.put("pageSize", 20);
		new QueryHomework(pageIndex).execute(p);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActivityHomeWorkDetail.class);
		intent.putExtra("homeworkId", homeworks.get(position).getId());
		startActivity(intent);
	}

	class QueryHomework extends AsyncTask<Map<String, Object>, Integer, WsResult> {
		private int pageIndex;

		QueryHomework(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			return Utils.getWsResult(params[0], ActivityGridHomeWork.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			// Cleared on failure too; currentPage is unchanged, so the next scroll to the bottom
			// retries the same page.
			loading = false;
			if (result.isSucess()) {
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				// Works are appended in page order and never cleared here.
				homeworks.addAll(Utils.wsConvertResults(result, HomeworkModel.class));
				adapter.notifyDataSetChanged();
				// Checked after each successful page, so the note appears only when the service
				// returned nothing at all.
				tv_empty.setVisibility(homeworks.size() == 0 ? View.VISIBLE : View.GONE);
			} else {
				showMsg(result.getErrorMessage());
			}
		}
	}
}
