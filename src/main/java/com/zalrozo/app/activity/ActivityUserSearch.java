/*
 * User search screen. A keyword from the search icon or the keyboard's search action calls
 * loadData(0). loadData builds the request map (service "queryUsers", page index, page size 12,
 * query) and runs QueryCourse, which gets a WsResult through Utils.getWsResult. Page 0 replaces
 * the list and later pages append to it; scrolling near the end asks for currentPage + 1, and
 * tapping a row opens its details. The loading flag blocks overlapping requests, but a new page-0
 * search cancels the running one.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterSearchStickUsers;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityUserSearch extends ActivityFrame {
	private RelativeLayout rl_back;
	private TextView tv_back, tv_title;
	private ImageView iv_search;
	private EditText et_nickname;
	private ListView lv_user;

	private List<ModelStickUser> stickUsers;
	private AdapterSearchStickUsers adapterSearchStickUsers;
	private String query;
	private String serviceName;
	/**
	 * Paging info from the last successful reply. Its page count caps how far scrolling can load.
	 */
	private PaginBean paginBean;
	/**
	 * Null until the first successful reply, so scrolling before any result loads nothing.
	 */
	private Integer currentPage;
	private boolean loading = false;
	private SelectDialog dialog;
	private QueryCourse courseQuery; // 通过关键字查找资源数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_search);

		initView();
		bindListener();
		bindData();
	}

	/**
	 * 
	 * loadData:查询数据. <br/>
	 * 
	 */
	public void loadData(Integer pageIndex) {
		// A new search replaces one still running. An AsyncTask cancelled in time does not run
		// onPostExecute, so this method dismisses the dialog and resets loading itself.
		if (loading && pageIndex == 0) {
			courseQuery.cancel(true);
			if (dialog != null) {
				dialog.dismiss();
			}
			loading = false;
		}
		if (!loading
				&& (paginBean == null || pageIndex == 0 || pageIndex < paginBean.getPageCount())) {
			loading = true;
			Map<String, Object> p = new HashMap<String, Object>();
			serviceName = "queryUsers";
			p.put("service", serviceName);
			p.put("pageIndex", pageIndex);
			p.put("pageSize", 12);
			p.put("query", query);
			courseQuery = new QueryCourse(pageIndex);
			courseQuery.execute(p);
		}
	}

	/**
	 * 
	 * bindData:数据绑定. <br/>
	 * 
	 */
	private void bindData() {
		// The list is created empty before any adapter exists. The adapter later wraps this same
		// instance.
		stickUsers = new ArrayList<ModelStickUser>();
		// 此Activity是我的下级
		tv_back.setText("我");
		tv_title.setText("找人");
		et_nickname.setHintTextColor(getResources().getColor(R.color.v_grey));
	}

	private void showSendingDialogs() {
		dialog = new SelectDialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 
	 * bindListener:绑定点击事件监听器. <br/>
	 * 
	 */
	private void bindListener() {
		rl_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		lv_user.setOnScrollListener(new MyScrollListener());
		lv_user.setOnItemClickListener(new MyOnItemClickListener());
		// 设置软键盘搜索按钮事件
		et_nickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is consumed (returns true). Other editor actions return
				// false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					InputMethodManager imm = ((InputMethodManager) et_nickname
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE));
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					query = et_nickname.getText().toString();
					if (!query.equals("")) {
						loadData(0);
					} else {
						showMsg("请输入关键词");
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 
	 * initView:初始化控件. <br/>
	 * 
	 */
	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		lv_user = (ListView) findViewById(R.id.lv_user);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			Utils.closeKeyboard(this, et_nickname);
			finish();
			break;
		case R.id.iv_search:
			query = et_nickname.getText().toString();
			if (!query.equals("")) {
				loadData(0);
			} else {
				showMsg("请输入关键词");
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		Utils.closeKeyboard(this, et_nickname);
		if (courseQuery != null) {
			courseQuery.cancel(true);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private class MyScrollListener implements AbsListView.OnScrollListener {
		int totalItemCount = 0;
		int lastVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			this.totalItemCount = totalItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 接近列表底部时加载下一页
			if (currentPage != null && lastVisibleItem > totalItemCount - 2) {
				loadData(currentPage + 1);
			}
		}
	}

	/**
	 * 
	 * 通过关键字查找用户数据
	 */
	class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult> {
		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected void onPreExecute() {
			// The blocking dialog is shown only for page 0. Later pages load quietly, and the
			// matching dismiss also checks for page 0.
			if (pageIndex == 0) {
				showSendingDialogs();
			}
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			return Utils.getWsResult(params[0], ActivityUserSearch.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			loading = false;
			if (result.isSucess()) {
				// currentPage moves only on success, so a failed page is asked for again on the
				// next scroll near the end.
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				if (pageIndex == 0) {
					stickUsers.clear();
				}
				stickUsers.addAll(Utils.wsConvertResults(result,
						ModelStickUser.class));

				// The first success creates the adapter on stickUsers. Later results only notify
				// it, and a new search also scrolls back to the top.
				if (adapterSearchStickUsers == null) {
					adapterSearchStickUsers = new AdapterSearchStickUsers(
							ActivityUserSearch.this, stickUsers);
					lv_user.setAdapter(adapterSearchStickUsers);
					lv_user.setDividerHeight(0);
				} else {
					adapterSearchStickUsers.notifyDataSetChanged();
					if (pageIndex == 0) {
						lv_user.setSelection(0);
					}
				}

			} else {
				Toast.makeText(ActivityUserSearch.this,
						result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
			if (pageIndex == 0) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 
	 * 跳转到具体社员详情页面<br/>
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(ActivityUserSearch.this,
					ActivityStickUserDetails.class);
			// arg2 indexes stickUsers directly, which works because the adapter is built on this
			// same list.
			intent.putExtra("uid", stickUsers.get(arg2).getId());
			startActivity(intent);
		}

	}

}
