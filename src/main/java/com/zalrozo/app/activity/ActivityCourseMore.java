/*
 * Lists recommended courses from the stickCourses service, page by page as the user scrolls.
 * onCreate asks for page 0, and onScroll asks for the page after currentPage whenever the last row
 * comes into view. loadData drops the request while one is running, or when the index reaches the
 * page count of the last PaginBean. QueryCourse fetches in the background and, on success, records
 * the page, replaces paginBean and appends the courses.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多教程: the recommended courses (stickCourses), page by page; a course opens its detail.
 */
public class ActivityCourseMore extends ActivityFrame implements AdapterView.OnItemClickListener {
	private ListView lv_course;
	private List<ModelCourse> courses = new ArrayList<ModelCourse>();
	private AdapterCourse1 adapterCourse;
	private PaginBean paginBean;
	/**
	 * Null until the first page succeeds, so onScroll requests nothing before then.
	 */
	private Integer currentPage;
	/**
	 * onScroll fires repeatedly while the bottom is visible; this flag lets only one request run
	 * at a time.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_more);
		titleBar("返回", "更多教程", null);
		lv_course = (ListView) findViewById(R.id.lv_course);
		adapterCourse = new AdapterCourse1(this, courses, false);
		lv_course.setAdapter(adapterCourse);
		lv_course.setDividerHeight(0);
		lv_course.setOnItemClickListener(this);
		lv_course.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Example: 20 rows loaded, rows 12 to 19 visible, so 12 + 8 == 20 and page
				// currentPage + 1 is requested.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
						&& currentPage != null) {
					loadData(currentPage + 1);
				}
			}
		});
		loadData(0);
	}

	private void loadData(int pageIndex) {
		// Example: with pageCount 3, pages 0, 1 and 2 load and a request for 3 returns here;
		// before the first reply paginBean is null, so there is no upper bound yet.
		if (loading || (paginBean != null && pageIndex >= paginBean.getPageCount())) {
			return;
		}
		loading = true;
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("service", "stickCourses");
		p.put("pageIndex", pageIndex);
		p.put("pageSize", 20);
		new QueryCourse(pageIndex).execute(p);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActivityCourseDetails.class);
		// position indexes courses directly; the list has no header views added here, so they line
		// up.
		intent.putExtra("courseId", courses.get(position).getId());
		startActivity(intent);
	}

	class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult> {
		private int pageIndex;

		QueryCourse(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			return Utils.getWsResult(params[0], ActivityCourseMore.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			// Cleared on failure too; currentPage stays the same, so the next scroll to the bottom
			// retries the same page.
			loading = false;
			if (result.isSucess()) {
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				// Pages are appended and never cleared; the loading guard keeps them arriving one
				// at a time in order.
				courses.addAll(Utils.wsConvertResults(result, ModelCourse.class));
				adapterCourse.notifyDataSetChanged();
			} else {
				showMsg(result.getErrorMessage());
			}
		}
	}
}
