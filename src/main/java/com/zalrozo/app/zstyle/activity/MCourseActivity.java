/*
 * Shows the user's courses in five swipeable tabs, each a pull-to-refresh list filled page by page
 * from SanBoxService. onCreate builds the five pages and their adapters, then requests the first
 * tab behind a blocking dialog. Selecting a tab, by swipe or by tapping its label, moves the
 * underline, recolours the labels and requests that tab's list. Tab positions 0 to 4 map to the
 * statuses "", "9", "1", "2" and null, the last going to a separate pay-list request. One isOnLoad
 * flag lets only one request run at a time; each response clears it and calls reqWaiting to replay
 * a deferred refresh or load the tab shown by then.
 */
package com.zalrozo.app.zstyle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.MCourseAdapter;
import com.zalrozo.app.zstyle.adapter.ViewPagerAdapter;
import com.zalrozo.app.zstyle.model.CourseListBySelfModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVEmptyPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 */
public class MCourseActivity extends ActivityFrame implements ViewPager.OnPageChangeListener,
                                                              PullRefreshListView.onRefreshListener{

	@SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(value = R.id.tv_back, text = R.string.m)
	private TextView tv_back;
	@SanBoxViewInject(value = R.id.tv_title, text = R.string.my_course)
	private TextView tv_title;
	
	@SanBoxViewInject(R.id.v_line)
	private View v_line;
	@SanBoxViewInject(R.id.tv_all)
	private TextView tv_all;
	@SanBoxViewInject(R.id.tv_success)
	private TextView tv_success;
	@SanBoxViewInject(R.id.tv_on)
	private TextView tv_on;
	@SanBoxViewInject(R.id.tv_pay)
	private TextView tv_pay;
	@SanBoxViewInject(R.id.tv_fail)
	private TextView tv_fail;
	@SanBoxViewInject(R.id.vp_course)
	private ViewPager vp_course;
	
	/**
	 * The tab label the underline currently sits under; the click handlers compare against it, and
	 * the next underline animation starts from its position and width.
	 */
	private View lastView;
	/**
	 * Screen x of tv_all, captured after first layout; v_line's layout margin stays at this value,
	 * so every later slide is an offset from it.
	 */
	private int lineLeftMargin;
	/**
	 * The five ViewPager pages in tab order; index i holds the list for tab position i.
	 */
	private List<View> views;
	
	/**
	 * One backing list per tab, each shared with the adapter of the same name, so mutating it and
	 * calling notifyDataSetChanged updates that tab.
	 */
	private List<CourseListBySelfModel> allCourseListBySelfs;
	private List<CourseListBySelfModel> successCourseListBySelfs;
	private List<CourseListBySelfModel> failCourseListBySelfs;
	private List<CourseListBySelfModel> onCourseListBySelfs;
	private List<CourseListBySelfModel> payCourseListBySelfs;
	
	private MCourseAdapter allAdapter;
	private MCourseAdapter successAdapter;
	private MCourseAdapter failAdapter;
	private MCourseAdapter onAdapter;
	private MCourseAdapter payAdapter;
	
	/**
	 * Items per request; Scroll also uses it to load more only once a tab holds at least one full
	 * page.
	 */
	private final int PAGESIZE = 10;
	/**
	 * Page number to request next for each tab; a non-empty response advances it by one and
	 * onRefresh resets it to 0.
	 */
	private int allPageIndex = 0;
	private int successPageIndex = 0;
	private int onPageIndex = 0;
	private int failPageIndex = 0;
	private int payPageIndex = 0;
	
	/**
	 * Created in showSendingDialog and dismissed by every response callback, so it must exist
	 * before the first request.
	 */
	private SelectDialog dialogs;
	/**
	 * True while any request is in flight; it is shared by all five tabs, not kept per tab.
	 */
	private boolean isOnLoad = false;
	/**
	 * Set when a pull-to-refresh arrives during a load; reqWaiting runs the refresh once that load
	 * ends.
	 */
	private boolean isNeedRefresh = false;
	
	/**
	 * Cleared when a tab's request gets an empty or exhausted result, which stops further requests
	 * for that tab until onRefresh sets it again.
	 */
	private boolean isCanLoadALL = true;
	private boolean isCanLoadSuccess = true;
	private boolean isCanLoadOn = true;
	private boolean isCanLoadFail = true;
	private boolean isCanLoadPay = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_course);
		// Injection must run first: it fills the annotated view fields that every following step
		// reads.
		SanBoxViewUtils.inject(this);
		
		// Positions the underline under the first tab once layout has measured it, and records
		// tv_all as lastView.
		setUnLineLocation(tv_all, true);
		
		// initContent must precede initAdapter, because initAdapter reads the pages that
		// initContent stores in views.
		initContent();
		
		initAdapter();
		
		vp_course.setOnPageChangeListener(this);
		
		// The dialog is shown before the request because the response callback dismisses it.
		showSendingDialog();
		reqCourseList("");
		
		ActivityLogin.ActivityName = "MCourseActivity";
	}
	
	private void showSendingDialog() {
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}
	
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View v){
		finish();
	}
	
	/**
	 * The lastView check ignores taps on the tab already selected; otherwise setCurrentItem
	 * triggers onPageSelected, which animates, highlights and loads.
	 */
	@SanBoxOnClick(R.id.tv_all)
	public void tv_all(View v){
		if(lastView != v)
			vp_course.setCurrentItem(0);
	}
	
	@SanBoxOnClick(R.id.tv_success)
	public void tv_success(View v){
		if(lastView != v)
			vp_course.setCurrentItem(1);
	}
	
	@SanBoxOnClick(R.id.tv_on)
	public void tv_on(View v){
		if(lastView != v)
			vp_course.setCurrentItem(2);
	}
	
	@SanBoxOnClick(R.id.tv_fail)
	public void tv_fail(View v){
		if(lastView != v)
			vp_course.setCurrentItem(3);
	}
	
	@SanBoxOnClick(R.id.tv_pay)
	public void tv_pay(View v){
		if(lastView != v)
			vp_course.setCurrentItem(4);
	}
	
	/**
	 * Each adapter is bound to its own list, and each list view is reached as child 0 of its page
	 * root, so the page layout must keep the list as its first child.
	 */
	private void initAdapter() {
		allCourseListBySelfs = new ArrayList<CourseListBySelfModel>();
		successCourseListBySelfs = new ArrayList<CourseListBySelfModel>();
		failCourseListBySelfs = new ArrayList<CourseListBySelfModel>();
		onCourseListBySelfs = new ArrayList<CourseListBySelfModel>();
		payCourseListBySelfs = new ArrayList<CourseListBySelfModel>();
		
		allAdapter = new MCourseAdapter(this, allCourseListBySelfs);
		onAdapter = new MCourseAdapter(this, onCourseListBySelfs);
		failAdapter = new MCourseAdapter(this, failCourseListBySelfs);
		successAdapter = new MCourseAdapter(this, successCourseListBySelfs);
		payAdapter = new MCourseAdapter(this, payCourseListBySelfs);
		
		((PullRefreshListView)(((ViewGroup)views.get(0)).getChildAt(0))).setAdapter(allAdapter);
		((PullRefreshListView)(((ViewGroup)views.get(1)).getChildAt(0))).setAdapter(successAdapter);
		((PullRefreshListView)(((ViewGroup)views.get(2)).getChildAt(0))).setAdapter(onAdapter);
		((PullRefreshListView)(((ViewGroup)views.get(3)).getChildAt(0))).setAdapter(failAdapter);
		((PullRefreshListView)(((ViewGroup)views.get(4)).getChildAt(0))).setAdapter(payAdapter);
	}

	private void initContent() {
		views = new ArrayList<View>();
		
		// Five pages are inflated from the same layout, each with its own empty-state view and
		// with this activity as its refresh and scroll listener.
		for(int i=0; i<5; i++){
			View view = View.inflate(this, R.layout.my_course_refrsh_view, null);
			
			LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
			initEmptyView(ll_empty);
			
			PullRefreshListView rlv = (PullRefreshListView) view.findViewById(R.id.rlv);
			rlv.setEmptyView(ll_empty);
			
			rlv.setOnRefreshListener(MCourseActivity.this);
			
			views.add(view);
		}
		
		vp_course.setAdapter(new ViewPagerAdapter(this, views));
	}
	
	/**
	 * With isFirst, waits for a global layout because the view has no position or width before
	 * then; the listener removes itself so it runs once. Otherwise it animates v_line from the
	 * last tab to the new one.
	 */
	private void setUnLineLocation(final View view, boolean isFirst){
		if(isFirst){
			ViewTreeObserver vto = view.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
	            @SuppressLint("NewApi")  
	            @Override  
	            public void onGlobalLayout() {  
	            	view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            	int[] location = new int[2];
	        		view.getLocationOnScreen(location);
	        		// The underline takes the tab's screen x as its left margin and the tab's
	        		// width, so its base width equals tv_all's width.
	        		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v_line.getLayoutParams();
	        		lp.leftMargin = location[0];
	        		lineLeftMargin = location[0];
	        		lp.width = view.getWidth();
	        		v_line.setLayoutParams(lp);
	            }  
	        });
		}else{
			int[] location = new int[2];
			int[] location2 = new int[2];
    		view.getLocationOnScreen(location);
    		lastView.getLocationOnScreen(location2);
    		// Scales are ratios to v_line's base width, pivoted at its left edge. Example: base
    		// width 100 at x=20; moving from tv_all to a tab at x=140 with width 120 scales 1.0 to
    		// 1.2 and translates 0 to 120.
    		ScaleAnimation animation_scale = new ScaleAnimation(lastView.getWidth()*1.0f/v_line.getWidth(), 
    															view.getWidth()*1.0f/v_line.getWidth(), 1, 1, 
    																Animation.RELATIVE_TO_SELF, 0,
    																Animation.RELATIVE_TO_SELF, 0.5f);
    		TranslateAnimation animation_translate = new TranslateAnimation(location2[0]-lineLeftMargin, location[0]-lineLeftMargin, 0, 0);
    		AnimationSet set = new AnimationSet(true);
    		set.setDuration(500);
    		// Fill-after keeps the line at the new tab after the 500 ms animation, since the
    		// layout margin itself never changes here.
    		set.setFillAfter(true);
    		set.addAnimation(animation_scale);
    		set.addAnimation(animation_translate);
    		v_line.startAnimation(set);
		}
		
		lastView = view;
	}
	
	/**
	 * Colours the given label green and the other four grey; v must be one of the five tab labels
	 * for the cast to hold.
	 */
	private void highLight(View v){
		View[] views = {tv_all, tv_success, tv_on, tv_fail, tv_pay};
		
		for(int i=0; i<views.length; i++){
			if(views[i] == v)
				((TextView)v).setTextColor(0xffa4d323);
			else
				((TextView)views[i]).setTextColor(0xff999999);
		}
	}
	
	/**
	 * 1.进行中 2.未完成 9.已完成, null(待支付)
	 * @param status
	 */
	private void reqCourseList(String status){
		// One flag guards all five tabs. A request made while any other load is running is
		// dropped here; when that load ends, reqWaiting asks for the tab shown then.
		if(!isOnLoad){
			// null selects the pay-list request; any string goes to the status request.
			if(status == null)
				reqCourseListBySelfBuy();
			else
				reqCourseListBySelf(status);
		}
	}
	
	/**
	 * 查询我的待付款课程列表
	 */
	private void reqCourseListBySelfBuy() {
		// When isCanLoadPay is false nothing is sent, isOnLoad stays unchanged and no callback
		// runs.
		if(isCanLoadPay){
			isOnLoad = true;
			// The tab position and its list view are captured now, so the callback completes that
			// list even if the user has swiped away meanwhile.
			final int page = vp_course.getCurrentItem();
			final PullRefreshListView listView = (PullRefreshListView)(((ViewGroup)views.get(page)).getChildAt(0));
			SanBoxService SBService = SanBoxService.getInstance();
			SBService.reqCourseListBySelfBuy(this, payPageIndex, PAGESIZE, new RequestCallback() {
				@Override
				public void complete(WsResult ret) {
					if(ret.isSucess()){
						List<CourseListBySelfModel> cs = Utils.wsConvertResults(ret, CourseListBySelfModel.class);
						// payPageIndex is only ever set to 0 in this class, so a success always
						// takes the else branch, clearing isCanLoadPay until the next onRefresh.
						if(cs.size() != 0 && payPageIndex != 0)
							listView.setShowEmptyText(false);
						else{
							isCanLoadPay = false;
							listView.setShowEmptyText(true);
						}
						// Unlike the other tabs, the pay list is replaced by each response rather
						// than appended to.
						payCourseListBySelfs.clear();
						payCourseListBySelfs.addAll(cs);
						if(payCourseListBySelfs.size() != 0)
							payAdapter.notifyDataSetChanged();
					}else{
						// An authentication failure opens the login screen; other failures leave
						// the list unchanged.
						if(ret.isAuthFail()){
							Intent intent = new Intent(MCourseActivity.this,  ActivityLogin.class);
							startActivity(intent);
						}
					}
					// These steps run for success and failure alike, so the lock, spinner and
					// dialog are always released before any waiting request is made.
					isOnLoad = false;
					listView.onRefreshComplete();
					dialogs.dismiss();
					reqWaiting(page);
				}
			});
		}
	}

	/**
	 * @param status 课程状态 进行中 1;未完成 2;已完成9;全部"";
	 */
	private void reqCourseListBySelf(String status) {
		// Each known status returns early if its tab is exhausted, otherwise it takes that tab's
		// next page number.
		int pageIndex = 0;
		if(status.equals(""))
			if(!isCanLoadALL)
				return;
			else
				pageIndex = allPageIndex;
		if(status.equals("1"))
			if(!isCanLoadOn)
				return;
			else
				pageIndex = onPageIndex;
		if(status.equals("2"))
			if(!isCanLoadFail)
				return;
			else
				pageIndex = failPageIndex;
		if(status.equals("9"))
			if(!isCanLoadSuccess)
				return;
			else
				pageIndex = successPageIndex;
		// The lock is taken only after the checks, so a skipped request leaves isOnLoad false.
		isOnLoad = true;
		final int page = vp_course.getCurrentItem();
		final PullRefreshListView listView = (PullRefreshListView)(((ViewGroup)views.get(page)).getChildAt(0));
		
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqCourseListBySelf(this, status, pageIndex, PAGESIZE, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if(ret.isSucess()){
					List<CourseListBySelfModel> cs = Utils.wsConvertResults(ret, CourseListBySelfModel.class);
					// A non-empty page advances that tab's page index, so the next request asks
					// for the following page.
					if(cs.size() != 0){
						if(status.equals(""))
							allPageIndex ++;
						if(status.equals("1"))
							onPageIndex ++;
						if(status.equals("2"))
							failPageIndex ++;
						if(status.equals("9"))
							successPageIndex ++;
						listView.setShowEmptyText(false);
					}else{
						// An empty page stops further loads for the tab; empty text is turned on
						// only when earlier pages were already loaded, i.e. its page index is
						// non-zero.
						if(status.equals(""))
						{
							isCanLoadALL = false;
							if(allPageIndex != 0)
								listView.setShowEmptyText(true);
						}
						if(status.equals("1"))
						{
							isCanLoadOn = false;
							if(onPageIndex != 0)
								listView.setShowEmptyText(true);
						}
						if(status.equals("2"))
						{
							isCanLoadFail = false;
							if(failPageIndex != 0)
								listView.setShowEmptyText(true);
						}
						if(status.equals("9"))
						{
							isCanLoadSuccess = false;
							if(successPageIndex != 0)
								listView.setShowEmptyText(true);
						}
					}
					// Results are appended, growing the list page by page; onRefresh clears it
					// first to start over.
					if(status.equals(""))
					{
						allCourseListBySelfs.addAll(cs);
						if(allCourseListBySelfs.size() != 0)
							allAdapter.notifyDataSetChanged();
					}
					if(status.equals("1"))
					{
						onCourseListBySelfs.addAll(cs);
						if(onCourseListBySelfs.size() != 0)
							onAdapter.notifyDataSetChanged();
					}
					if(status.equals("2"))
					{
						failCourseListBySelfs.addAll(cs);
						if(failCourseListBySelfs.size() != 0)
							failAdapter.notifyDataSetChanged();
					}
					if(status.equals("9"))
					{
						successCourseListBySelfs.addAll(cs);
						if(successCourseListBySelfs.size() != 0)
							successAdapter.notifyDataSetChanged();
					}
				}else{
					if(ret.isAuthFail()){
						Intent intent = new Intent(MCourseActivity.this,  ActivityLogin.class);
						startActivity(intent);
					}
				}
				isOnLoad = false;
				listView.onRefreshComplete();
				dialogs.dismiss();
				reqWaiting(page);
			}
		});
	}

	/**
	 * Makes the request that waited for the load just ended: a pull-to-refresh, or else the tab
	 * shown now when it is not the one that was loaded.
	 */
	private void reqWaiting(int page){
		if(isNeedRefresh){
			isNeedRefresh = false;
			onRefresh();
		}else if(vp_course.getCurrentItem() != page){
			// The array maps tab position to status in the same order as onPageSelected. Example:
			// position 4 gives null and so the pay request.
			reqCourseList(new String[]{"", "9", "1", "2", null}[vp_course.getCurrentItem()]);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each branch moves the underline from lastView, recolours the labels and requests that
		// tab; reqCourseList drops the request if another load is running.
		if(position == 0){
			setUnLineLocation(tv_all, false);
			highLight(tv_all);
			reqCourseList("");
		}else if(position == 1){
			setUnLineLocation(tv_success, false);
			highLight(tv_success);
			reqCourseList("9");
		}else if(position == 2){
			setUnLineLocation(tv_on, false);
			highLight(tv_on);
			reqCourseList("1");
		}else if(position == 3){
			setUnLineLocation(tv_fail, false);
			highLight(tv_fail);
			reqCourseList("2");
		}else if(position == 4){
			setUnLineLocation(tv_pay, false);
			highLight(tv_pay);
			reqCourseList(null);
		}
	}
	
	@Override
	public void onRefresh() {
		// During a load the refresh is deferred: the spinner is stopped now and reqWaiting calls
		// onRefresh again when the load ends.
		if(isOnLoad){
			isNeedRefresh = true;
			((PullRefreshListView)(((ViewGroup)views.get(vp_course.getCurrentItem())).getChildAt(0))).onRefreshComplete();
			return;
		}
		// Each case resets the tab to page 0, re-enables loading and empties its list, notifying
		// the adapter so the old rows vanish before the new request.
		switch (vp_course.getCurrentItem()) {
		case 0:
			isCanLoadALL = true;
			allPageIndex = 0;
			allCourseListBySelfs.clear();
			allAdapter.notifyDataSetChanged();
			reqCourseList("");
			break;
		case 1:
			isCanLoadSuccess = true;
			successPageIndex = 0;
			successCourseListBySelfs.clear();
			successAdapter.notifyDataSetChanged();
			reqCourseList("9");
			break;
		case 2:
			isCanLoadOn = true;
			onPageIndex = 0;
			onCourseListBySelfs.clear();
			onAdapter.notifyDataSetChanged();
			reqCourseList("1");
			break;
		case 3:
			isCanLoadFail = true;
			failPageIndex = 0;
			failCourseListBySelfs.clear();
			failAdapter.notifyDataSetChanged();
			reqCourseList("2");
			break;
		case 4:
			isCanLoadPay = true;
			payPageIndex = 0;
			payCourseListBySelfs.clear();
			payAdapter.notifyDataSetChanged();
			reqCourseList(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {}

	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {}

	/**
	 * Loads the next page of the visible tab once it holds at least PAGESIZE items and the last
	 * visible position is within the final two rows. Example: with 10 items, it fires when the
	 * last visible position is 8 or 9.
	 */
	@Override
	public void Scroll(AbsListView view, int arg1, int arg2, int arg3) {
		switch (vp_course.getCurrentItem()) {
		case 0:
			if(allCourseListBySelfs.size() > PAGESIZE-1 && ((PullRefreshListView)(((ViewGroup)views.get(0)).getChildAt(0))).getLastVisiblePosition() > allCourseListBySelfs.size()-3){
				if(!isOnLoad)
					reqCourseList("");
			}
			break;
		case 1:
			if(successCourseListBySelfs.size() > PAGESIZE-1 && ((PullRefreshListView)(((ViewGroup)views.get(1)).getChildAt(0))).getLastVisiblePosition() > successCourseListBySelfs.size()-3){
				if(!isOnLoad)
					reqCourseList("9");
			}
			break;
		case 2:
			if(onCourseListBySelfs.size() > PAGESIZE-1 && ((PullRefreshListView)(((ViewGroup)views.get(2)).getChildAt(0))).getLastVisiblePosition() > onCourseListBySelfs.size()-3){
				if(!isOnLoad)
					reqCourseList("1");
			}
			break;
		case 3:
			if(failCourseListBySelfs.size() > PAGESIZE-1 && ((PullRefreshListView)(((ViewGroup)views.get(3)).getChildAt(0))).getLastVisiblePosition() > failCourseListBySelfs.size()-3){
				if(!isOnLoad)
					reqCourseList("2");
			}
			break;
		case 4:
			if(payCourseListBySelfs.size() > PAGESIZE-1 && ((PullRefreshListView)(((ViewGroup)views.get(4)).getChildAt(0))).getLastVisiblePosition() > payCourseListBySelfs.size()-3){
				if(!isOnLoad)
					reqCourseList(null);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds an image-and-text empty page with a 92 by 92 book icon and attaches it to the given
	 * container, which initContent then sets as the list's empty view.
	 */
	private void initEmptyView(ViewGroup viewGroup)  {
		 EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
		 IVEmptyPageView ivEmptyPageView = (IVEmptyPageView) emptyPageFactory.getEmptyPageView(EmptyPageFactory.PageType.IVEmptyPage, getApplicationContext());
		 ivEmptyPageView.setBackground(R.drawable.view_icon_book_92x92);
		 ivEmptyPageView.setImageSize(92, 92);
		 String emptyText = "您还没有相关教程";
		 ivEmptyPageView.setText(emptyText);
		 
		 ivEmptyPageView.addRootView(viewGroup);
	}
}
