/*
 * Lists the user's fans in two groups, new fans followed by old fans, each loaded in its own pages
 * from SanBoxService. Every load runs as a chain: reqGetNewFans fetches up to 50 new fans, then
 * its callback calls reqGetOldFans with the reply's new-fan count. That callback merges newFans
 * and then oldFans into the adapter's fans list through doComplete. onRefresh resets both page
 * indexes and lists before restarting the chain, and onDestroy sends reqUpdateFansFlag. isOnLoad
 * is set when each request starts and cleared in its callback.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.FansAdapter;
import com.zalrozo.app.zstyle.model.FansModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVEmptyPageView;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener{
	@SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(text = R.string.m, value = R.id.tv_back)
	private TextView tv_back;
	@SanBoxViewInject(text = R.string.mfans, value = R.id.tv_title)
	private TextView tv_title;
	@SanBoxViewInject(R.id.rl_fans)
	private PullRefreshListView rl_fans;
	private FansAdapter adapter;

	@SanBoxViewInject(R.id.tv)
	private SelectDialog dialogs;

	/**
	 * List the adapter displays; doComplete rebuilds it, while newFans and oldFans keep adding up
	 * across pages.
	 */
	private List<FansModel> fans;
	private LinearLayout ll_empty;
	private IVEmptyPageView ivEmptyPageView;

	private List<FansModel> newFans;//新粉丝
	private List<FansModel> oldFans;//老粉丝
	/**
	 * Page size for old fans and the scroll threshold; new-fan requests always ask for 50.
	 */
	private final int PAGESIZE=10;
	private int newPageIndex=0;//新粉丝分页
	private int oldPageIndex=0;//老粉丝分页
	private boolean isOnLoad=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		SanBoxViewUtils.inject(this);
		// Looked up here, not injected, and must be set before initEmptyView attaches the empty
		// page to it.
		ll_empty=(LinearLayout)findViewById(R.id.ll_empty);
		initEmptyView();
		rl_fans.setEmptyView(ll_empty);

		newFans=new ArrayList<FansModel>();
		oldFans=new ArrayList<FansModel>();
		fans=new ArrayList<FansModel>();
		 adapter=new FansAdapter(this, fans);
		this.rl_fans.setAdapter(adapter);
		this.rl_fans.setOnRefreshListener(this);
		showSendingDialog();
		reqGetNewFans();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		reqUpdateFansFlag();//清除新粉丝标志
	}
	
	private void showSendingDialog() {
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}
	
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view){
		finish();
	}
	
	/**
	 * Rebuilds fans from scratch with new fans first. Example: 3 new and 10 old give 13 rows, with
	 * positions 0–2 being new fans. The adapter's four-argument notify receives both list sizes
	 * and both reply counts.
	 */
	private void doComplete(int newNumber, int oldNumber) {
		fans.clear();
		fans.addAll(newFans);
		fans.addAll(oldFans);
		adapter.notifyDataSetChanged(oldFans.size(), newFans.size(), newNumber, oldNumber);
		this.rl_fans.onRefreshComplete();
	}
	
	private void reqGetNewFans() {
		isOnLoad=true;
		SanBoxService SBService=SanBoxService.getInstance();
		// Requests page newPageIndex with a fixed size of 50; the index advances only when the
		// reply is non-empty.
		SBService.reqGetNewFans(this, SharedPreferenceUtils.getUserId(this), newPageIndex, 50, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				int newNumber = 0;
				if (ret.isSucess()) {
					List<FansModel> mNewFans = Utils.wsConvertResults(ret, FansModel.class);
					if (mNewFans.size()!=0) {
						newPageIndex++;
					}
					// resultCount is read from the reply's data map and cast to Integer. newNumber
					// stays 0 on failure but is passed on anyway, so the old-fan request always
					// follows.
					newNumber = (Integer) ret.getData().get("resultCount");
					newFans.addAll(mNewFans);
				}
				isOnLoad = false;
				// isOnLoad is set again at once by reqGetOldFans, so the chain counts as loading
				// until the old-fan reply arrives.
				reqGetOldFans(newNumber);
				// The blocking dialog closes after the first reply, whether or not it succeeded.
				dialogs.dismiss();
			}

		});
	}
	
	private void reqGetOldFans(final int newNumber) {
		isOnLoad=true;
		SanBoxService SBService=SanBoxService.getInstance();
		SBService.reqGetOldFans(this, SharedPreferenceUtils.getUserId(this), oldPageIndex, PAGESIZE, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					List<FansModel> mOldFans = Utils.wsConvertResults(ret, FansModel.class);
					// Same end-of-list rule as the other lists: an empty page after the first
					// shows the end text and keeps oldPageIndex.
					if (mOldFans.size() == 0 && oldPageIndex != 0) {
						rl_fans.setShowEmptyText(true);
					} else {
						rl_fans.setShowEmptyText(false);
						oldPageIndex++;
					}
					int oldNumber = (Integer) ret.getData().get("resultCount");
					oldFans.addAll(mOldFans);
					// The shown list is rebuilt when this page brought old fans or there are new fans.
					if (mOldFans.size()!=0 || newNumber != 0) {
						doComplete( newNumber, oldNumber) ;
					} 
					
				}
				// Runs for any old-fan reply, success or not, and ends the refresh indicator.
				isOnLoad = false;
				rl_fans.onRefreshComplete();
				ivEmptyPageView.showView();
			}

		});

	}
	private void reqUpdateFansFlag() {
		SanBoxService SBService=SanBoxService.getInstance();
		SBService.reqUpdateFansFlag(this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
				}
			}
		});
	}

	
	@Override
	public void onRefresh() {
		// While a chain is running, a pull only ends the indicator, so two chains cannot append
		// pages to the same lists.
		if (isOnLoad) {
			rl_fans.onRefreshComplete();
			return;
		}
		newPageIndex=0;
		oldPageIndex=0;
		// fans itself is not cleared here; the adapter keeps showing the old rows until doComplete
		// replaces them.
		oldFans.clear();
		newFans.clear();
		reqGetNewFans();
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void Scroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Uses the combined row count. Example: 0 new and 12 old fans with last visible position
		// 10 > 9 take the second branch. Both branches start reqGetNewFans, which chains into
		// reqGetOldFans, so one trigger fetches the next page of both groups.
		if (newFans.size() > PAGESIZE - 1 && rl_fans.getLastVisiblePosition() > newFans.size() + oldFans.size() -3 && !isOnLoad) {
			reqGetNewFans();
		}else if (oldFans.size() > PAGESIZE - 1 && rl_fans.getLastVisiblePosition() > newFans.size() + oldFans.size() -3 && !isOnLoad){
			reqGetNewFans();
		}
		
	}
	
	private void initEmptyView() {
		EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
		ivEmptyPageView = (IVEmptyPageView) emptyPageFactory.getEmptyPageView(EmptyPageFactory.PageType.IVEmptyPage,
				getApplicationContext());
		ivEmptyPageView.hideView();
		ivEmptyPageView.addRootView(ll_empty);
		ivEmptyPageView.setBackground(R.drawable.view_icon_usergroup_88x88);
		TextStyleUtils textStyleUtils = TextStyleUtils.getInstance();
		TextView tv = ivEmptyPageView.getEmptyTView();
		tv.setText("您还没有粉丝哦\n多多发布教程和作品去吸引粉丝吧");
		textStyleUtils.init(tv);
		// Spans 0–7 cover the text before the newline at index 7; spans 8–23 cover the 15
		// characters after it.
		textStyleUtils.addForeColorSpan(0xFF666666, 0, 7);
		textStyleUtils.addFontSpan(17, 0, 7);
		textStyleUtils.addForeColorSpan(0xFF999999, 8, 23);
		textStyleUtils.addFontSpan(15, 8, 23);
		ivEmptyPageView.setImageSize(88,88);
	}
}
