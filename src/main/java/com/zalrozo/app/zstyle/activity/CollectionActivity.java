/*
 * Shows the user's favourited courses in a pull-to-refresh list, loaded page by page from
 * SanBoxService.reqCourseListByFavorite. onCreate binds the views, builds the empty page and the
 * adapter over the courses list, shows a blocking dialog and requests page 0. The reply callback
 * appends results, advances pageIndex and dismisses the dialog. A pull-to-refresh bumps reqSeq,
 * clears the list and reloads from page 0, and scrolling near the end requests the next page.
 * isOnLoad stops the scroll path from starting a request while one is pending, and reqSeq lets
 * replies sent before a refresh be dropped.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.CollectionAdapter;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVEmptyPageView;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener {
	@SanBoxViewInject(R.id.rlv)
	private PullRefreshListView rlv;
	@SanBoxViewInject(value=R.id.rl_back,visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(text = R.string.m, value = R.id.tv_back)
	private TextView tv_back;
	@SanBoxViewInject(text = R.string.collection, value = R.id.tv_title)
	private TextView tv_title;
	@SanBoxViewInject(R.id.ll_empty)
	private LinearLayout ll_empty;

	private CollectionAdapter adapter;

	private SelectDialog dialogs;

	/**
	 * List handed to CollectionAdapter; it is appended to and cleared in place, each time followed
	 * by notifyDataSetChanged.
	 */
	private List<ModelCourse> courses;
	/**
	 * Next page to request; it advances only when a reply is accepted as a new page.
	 */
	private int pageIndex=0;
	private final int PAGESIZE=10;
	private IVEmptyPageView ivEmptyPageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		SanBoxViewUtils.inject(this);
		courses=new ArrayList<ModelCourse>();
		
		initEmptyView();
		// ll_empty has already been given the empty-page view by initEmptyView, so the list shows
		// that view when it has no rows.
		rlv.setEmptyView(ll_empty);
		
		adapter=new CollectionAdapter(this, courses);
		this.rlv.setAdapter(adapter);
		
		// The dialog is dismissed in the request callback, so it must exist before the first
		// request is sent.
		showSendingDialog();
		rlv.setOnRefreshListener(this);
		reqCourseListByFavorite();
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
	
	private boolean isOnLoad=false;
	/**
	 * Request generation; onRefresh increments it so that replies to earlier requests are ignored.
	 */
	private int reqSeq=0;
	/**
	 * Does nothing while isOnLoad is set; otherwise it captures the current reqSeq and requests
	 * page pageIndex of PAGESIZE items.
	 */
	private void reqCourseListByFavorite() {
		if(!isOnLoad)
		{
			isOnLoad = true;
			final int seq = reqSeq;
			SanBoxService SBService=SanBoxService.getInstance();
			SBService.reqCourseListByFavorite(this, pageIndex, PAGESIZE, new RequestCallback() {
				@Override
				public void complete(WsResult ret) {
					// Example: a request goes out with seq 0, then the user pulls to refresh and
					// reqSeq becomes 1; the old reply sees 0 != 1 and returns before touching
					// courses, isOnLoad, the refresh state or the dialog.
					if (seq != reqSeq) {
						return;
					}
					if (ret.isSucess()) {
						List<ModelCourse> mCourses = Utils.wsConvertResults(ret, ModelCourse.class);
						// An empty page after the first one marks the end and keeps pageIndex. An
						// empty reply to page 0 still takes the else branch, so pageIndex goes
						// from 0 to 1.
						if (mCourses.size()==0&&pageIndex!=0) {
							rlv.setShowEmptyText(true);
						} else {
							pageIndex++;
							rlv.setShowEmptyText(false);
						}
						courses.addAll(mCourses);
						adapter.notifyDataSetChanged();
					}else if (ret.isAuthFail()) {
						Intent intent = new Intent(CollectionActivity.this, ActivityLogin.class);
						startActivity(intent);
					}
					// Runs for every reply that is not stale, whether it succeeded or failed.
					isOnLoad = false;
					rlv.onRefreshComplete();
					dialogs.dismiss();
					ivEmptyPageView.showView();
				}

			});

		}
	}
		
	@Override
	public void onRefresh() {
		// The sequence is bumped first so pending replies are discarded. isOnLoad is cleared so
		// the reload below is not blocked by the superseded request.
		reqSeq++;
		isOnLoad=false;
		pageIndex=0;
		courses.clear();
		adapter.notifyDataSetChanged();
		reqCourseListByFavorite();
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void Scroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Loads more once at least PAGESIZE (10) rows are held and the last visible position
		// passes size - 3; e.g. with 10 rows, position 8 > 7 triggers.
		if (courses.size() > PAGESIZE - 1 && rlv.getLastVisiblePosition() > courses.size() -3 && !isOnLoad) {
			reqCourseListByFavorite();
		}
		
	}
	
	private void initEmptyView() {
		EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
		ivEmptyPageView = (IVEmptyPageView) emptyPageFactory.getEmptyPageView(EmptyPageFactory.PageType.IVEmptyPage,
				getApplicationContext());
		ivEmptyPageView.hideView();
		ivEmptyPageView.addRootView(ll_empty);
		ivEmptyPageView.setBackground(R.drawable.view_icon_collection_92x88);
		TextStyleUtils textStyleUtils = TextStyleUtils.getInstance();
		TextView tv = ivEmptyPageView.getEmptyTView();
		tv.setText("您还没有收藏的内容\n快去收藏你喜欢的吧，更多精彩等着你哦");
		textStyleUtils.init(tv);
		// Spans 0–9 cover the text before the newline at index 9; spans 10–28 cover the 18
		// characters after it.
		textStyleUtils.addForeColorSpan(0xFF666666, 0, 9);
		textStyleUtils.addFontSpan(17, 0, 9);
		textStyleUtils.addForeColorSpan(0xFF999999, 10, 28);
		textStyleUtils.addFontSpan(15, 10, 28);
		ivEmptyPageView.setImageSize(92,88);
	}
}
