/*
 * Paged list of messages of one kind, chosen by the "tos" intent extra and fetched 20 at a time
 * from the "tosMessageList" service. loadData checks the guards and starts a QueryCourse task. The
 * task's onPostExecute records currentPage and paginBean, clears newlists on page 0, appends the
 * parsed results, and creates the adapter on the first success. Pull-to-refresh reloads page 0,
 * and scrolling near the bottom asks for currentPage + 1. Both the back key and the rl_back button
 * send "updateMessageForQueryWithTos" with the same tos before leaving.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterNewPinlun;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelNewList;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVEmptyPageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityNewsPinlun extends ActivityFrame {
	/**
	 * Null until the first successful response, so the scroll listener cannot ask for a next page
	 * before then.
	 */
	private Integer currentPage;
	private RelativeLayout rl_back;
	private PullRefreshListView lv_pinlun;
	private Intent intent;
	private TextView tv_back, tv_title;
	private LinearLayout rl_empty;
	private List<ModelNewList> newlists;
	private AdapterNewPinlun adapterNewPinlun;
	private QueryCourse courseQuery;
	/**
	 * Holds the pageCount of the latest successful response and is used by loadData's upper bound.
	 */
	private PaginBean paginBean;
	/**
	 * Set in loadData and cleared in onPostExecute, so at most one QueryCourse runs at a time.
	 */
	private boolean loading = false;
	private int tos = 0;
	private SelectDialog dialogs;
	private IVEmptyPageView ivEmptyPageView;

	public void loadData(Integer pageIndex) {
		// Skips while a request is in flight, and once a later page reaches pageCount, since pages
		// are 0-based. Page 0 always passes, and before the first response paginBean is null, so
		// any page passes.
		if (loading || (paginBean != null && pageIndex > 0 && pageIndex >= paginBean.getPageCount()))
			return;
		// Set before the task starts, so scroll events arriving during the request are dropped by
		// the guard above.
		loading = true;
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("service", "tosMessageList");
		p.put("pageIndex", pageIndex);
		p.put("pageSize", 20);
		p.put("tos", tos);
		courseQuery = new QueryCourse(pageIndex);
		courseQuery.execute(p);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_pinlun);
		initView();
		bindListener();

		bindData();
	}

	private void bindData() {
		tv_back.setText("消息");
		intent = getIntent();
		tos = intent.getIntExtra("tos", 0);
		// Must come after tos is read, because initEmptyView picks its image and text by tos. With
		// any other value it sets neither.
		initEmptyView();
		lv_pinlun.setEmptyView(rl_empty);

		// 2评论/3赞/4系统提醒
		if (tos == 2) {
			tv_title.setText("评论");
		} else if (tos == 3) {
			tv_title.setText("赞");
		} else if (tos == 4) {
			tv_title.setText("系统提醒");
		}

		newlists = new ArrayList<ModelNewList>();
		// Page 0 makes onPreExecute show the blocking dialog for the first load.
		loadData(0);

	}

	private void bindListener() {
		rl_back.setOnClickListener(this);
		lv_pinlun.setOnRefreshListener(new PullRefreshListView.onRefreshListener() {
			// Written by Scroll and read by ScrollStateChanged, so a scroll-state change uses the
			// most recent scroll position.
			int totalItemCount = 0, lastVisibleItem = 0;

			@Override
			public void onLoadMore() {
				// Only ends the refresh indicator. Loading further pages is triggered from
				// ScrollStateChanged instead.
				lv_pinlun.onRefreshComplete();
			}

			@Override
			public void onRefresh() {
				loadData(0);
			}

			@Override
			public void ScrollStateChanged(AbsListView view, int scrollState) {
				// Example: 20 items with first visible 14 and 4 visible gives lastVisibleItem 18 >
				// 16, so currentPage + 1 is requested. loadData still drops it while loading or
				// past the last page.
				if (lastVisibleItem > totalItemCount - 4 && currentPage != null) {
					loadData(currentPage + 1);
				} 

			}

			@Override
			public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// This is one past the last visible position, not its index.
				lastVisibleItem = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;

			}
		});
	}

	private void showSendingDialog() {
		// A new dialog is created for each page-0 load and dismissed in onPostExecute.
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	private void initView() {
		rl_empty = (LinearLayout) findViewById(R.id.rl_empty);
		lv_pinlun = (PullRefreshListView) findViewById(R.id.lv_pinlun);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key also sends the tos update. The result is ignored and default key
			// handling continues.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tos", tos);
			Utils.wsReq("updateMessageForQueryWithTos", map, this, new RequestCallback() {
				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {

					}
				}
			});
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tos", tos);
			Utils.wsReq("updateMessageForQueryWithTos", map, this, new RequestCallback() {
				@Override
				public void complete(WsResult ret) {
				}
			});
			// Finishes at once, without waiting for the update's callback.
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Carries the page index it was started for, so onPostExecute can treat page 0 (clear list,
	 * dialog, empty view) differently from later pages.
	 */
	class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult> {
		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			// Runs off the UI thread. params[0] is the map built in loadData.
			return Utils.getWsResult(params[0], ActivityNewsPinlun.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			// Cleared before the success check, so a failed request still lets the next scroll or
			// refresh try again.
			loading = false;
			if (result.isSucess()) {
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				if (pageIndex == 0) {
					newlists.clear();
				}
				Gson gson = new Gson();
				// The Gson round trip turns the untyped results back into JSON and parses them as
				// a typed List<ModelNewList>.
				List<ModelNewList> lists = gson.fromJson(gson.toJson(result.getResults()),
						new TypeToken<List<ModelNewList>>() {
						}.getType());
				// Example: with pageCount 3, page 2 is the last one, so the list shows its end
				// text. With pageCount 0, page 0 is compared with -1 and the text stays hidden.
				if (pageIndex == paginBean.getPageCount() - 1) {
					lv_pinlun.setShowEmptyText(true);
				} else {
					lv_pinlun.setShowEmptyText(false);
				}
				// Appends after the clear on page 0, so a refresh replaces the list rather than
				// duplicating it.
				newlists.addAll(lists);

				// The adapter wraps newlists itself, so later loads only change that list and
				// notify.
				if (adapterNewPinlun == null) {
					adapterNewPinlun = new AdapterNewPinlun(ActivityNewsPinlun.this, newlists, tos);
					lv_pinlun.setAdapter(adapterNewPinlun);
					lv_pinlun.setDividerHeight(0);
				} else {
					adapterNewPinlun.notifyDataSetChanged();
					if (pageIndex == 0) {
						// After a refresh with an existing adapter, the list jumps back to the
						// top.
						lv_pinlun.setSelection(0);
					}
				}

			} else if (result.isAuthFail()) {
				openActivity(ActivityNewsPinlun.this, ActivityLogin.class);
			} else {
				showMsg(result.getErrorMessage());
			}
			lv_pinlun.onRefreshComplete();
			// Matches onPreExecute, which shows the dialog only for page 0. The empty view, hidden
			// in initEmptyView, is first shown here so it does not appear before data arrives.
			if (pageIndex == 0) {
				dialogs.dismiss();
				ivEmptyPageView.showView();
			}
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
			// for the whole request.
			if (pageIndex == 0) {
				showSendingDialog();
			}
		}

	}

	private void initEmptyView() {
		EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
		// 初始化空页面
		ivEmptyPageView = (IVEmptyPageView) emptyPageFactory.getEmptyPageView(EmptyPageFactory.PageType.IVEmptyPage,
				getApplicationContext());
		// Starts hidden and is only shown after a page-0 response in onPostExecute.
		ivEmptyPageView.hideView();
		// 添加根布局
		ivEmptyPageView.addRootView(rl_empty);
		// 2评论/3赞/4系统提醒
		if (tos == 2) {
			ivEmptyPageView.setBackground(R.drawable.view_icon_comment_92x88);
			ivEmptyPageView.setText("您还没收到评论");
			ivEmptyPageView.setImageSize(92, 88);
		}
		if (tos == 3) {
			ivEmptyPageView.setBackground(R.drawable.view_icon_heart_92x80);
			ivEmptyPageView.setText("您还没有被点赞过");
			ivEmptyPageView.setImageSize(92, 80);
		}
		if (tos == 4) {
			ivEmptyPageView.setBackground(R.drawable.view_icon_messages_80x88);
			ivEmptyPageView.setText("您还没有收到系统消息");
			ivEmptyPageView.setImageSize(80, 88);
		}
	}
}
