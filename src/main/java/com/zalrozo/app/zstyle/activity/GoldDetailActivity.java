/*
 * Shows paged records from SanBoxService.reqGoldDetail in a pull-to-refresh list. Each request
 * takes a new generation number, and only the reply matching the latest number is applied. A
 * pull-to-refresh clears the list and page index and reloads, and scrolling near the end loads the
 * next page. onResume and onPause report page start and end to MobclickAgent under the same page
 * name, so the two calls pair up.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.GoldDetailAdapter;
import com.zalrozo.app.zstyle.model.GoldDetailModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GoldDetailActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener{
	@SanBoxViewInject(value=R.id.rl_back,visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(R.id.rlv_gold_detail)
	private PullRefreshListView rlv_gold_detail;
	@SanBoxViewInject(text = R.string.gold_details, value = R.id.tv_title)
	private TextView tv_title;

	private GoldDetailAdapter adapter;

	private List<GoldDetailModel> mGoldDetails;
	private int pageIndex=0;
	private final int PAGESIZE=10;
	/**
	 * Incremented by every request; a reply is applied only if no later request has started.
	 */
	private int reqGeneration=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold_detail);
		SanBoxViewUtils.inject(this);
		mGoldDetails=new ArrayList<GoldDetailModel>();
		adapter=new GoldDetailAdapter(this,mGoldDetails);
		rlv_gold_detail.setAdapter(adapter);
		rlv_gold_detail.setOnRefreshListener(this);
		reqGoldDetail();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("金币明细"); 
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("金币明细"); 
		super.onPause();
	}

	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view){
		finish();
	}
	
	private boolean isOnLoad=false;
	private void reqGoldDetail() {
		isOnLoad=true;
		// Pre-increment gives the first request 1. Example: a refresh while request 1 is pending
		// makes request 2. Reply 1 then sees 1 != 2 and returns, leaving isOnLoad as request 2 set
		// it.
		final int generation=++reqGeneration;
		SanBoxService SBService=SanBoxService.getInstance();
		SBService.reqGoldDetail(this, pageIndex, PAGESIZE, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (generation!=reqGeneration) {
					return;
				}
				if (ret.isSucess()) {
					List<GoldDetailModel> goldDetails=Utils.wsConvertResults(ret, GoldDetailModel.class);
					// pageIndex advances only on a non-empty page, so after an empty reply the
					// next request repeats the same index.
					if (goldDetails.size()!=0) {
						pageIndex++;
					}
					mGoldDetails.addAll(goldDetails);
					adapter.notifyDataSetChanged();
				}
				// Every reply ends the pull-refresh state and resets isOnLoad.
				rlv_gold_detail.onRefreshComplete();
				isOnLoad=false;
			}

		});
	}
		
	@Override
	public void onRefresh() {
		// No isOnLoad check here; a pending request is superseded through the generation number
		// instead.
		mGoldDetails.clear();
		adapter.notifyDataSetChanged();
		pageIndex=0;
		reqGoldDetail();
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void Scroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Same trigger as the other lists: at least PAGESIZE rows held and the last visible
		// position past size - 3, with no request pending.
		if (mGoldDetails.size() > PAGESIZE - 1 && rlv_gold_detail.getLastVisiblePosition() > mGoldDetails.size() -3 && !isOnLoad) {
			reqGoldDetail();
		}
		
	}
}
