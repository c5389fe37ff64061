/*
 * Extends ListView with a hidden header that is pulled down to request a refresh and a footer that
 * stretches when dragging up past the last row. Touch events go through doActionDown, doActionMove
 * and doActionUp, which move the header padding and step a four-state machine whose text and image
 * switchHeadState sets. Releasing far enough calls onRefresh, which stamps sTime and calls the
 * listener; the caller then calls onRefreshComplete, which keeps the loading view up for at least
 * one second, returns to normal through handler1 and hides the header 300 ms later through
 * handler2.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private Context context;

	// 顶部布局文件
	private View mHeadView;
	private TextView mRefreshTextView; // 刷新
	private ImageView iv_load;


	// 顶部布局文件的高度
	private int mHeadHeight = 0;
	// 当前ListView的第一个Item的索引
	private int mFirstItemIndex = -1;
	// 是否纪录开始Y坐标
	private boolean hasRecord = false;
	// 是否可以进行ListView滑动
	private boolean hasScroller = true;
	
	/**
	 * Set when a drag goes from the release state back to the pull state, so switchHeadState
	 * restores the pull image once and then clears it.
	 */
	private boolean mBack = false;

	// 按下时候的Y坐标
	private int mStartY = 0;
	// 移动时候的Y坐标
	private int mMoveY = 0;
	// 随着手指移动，Y坐标变化的缩放比
	private int RATIO = 2;
	//判断手指在屏幕的位置
	private float lastY,eY,sY;

	// 枚举：处于何种状态
	private enum HeadState {
		HEAD_NORMAL, HEAD_PULL_REFRESH, HEAD_RELEASE_REFRESH, HEAD_LOADING
	}

	private HeadState mHeadState = HeadState.HEAD_NORMAL;

	
	/**
	 * 刷新回调函数
	 * 
	 */
	public  interface onRefreshListener {
		public void onRefresh();

		void onLoadMore();
		
		public void  Scroll(AbsListView view, int firstVisibleItem,
				  int visibleItemCount, int totalItemCount);
		
		public void  ScrollStateChanged(AbsListView view, int scrollState);
	}

	private LinearLayout mFootView;
	private TextView tv_empty;
	private boolean isOnBottom;
	private onRefreshListener mOnRefreshListener = null;
	
	/**
	 * 刷新回调注册函数
	 * @param listenner
	 */
	public void setOnRefreshListener(onRefreshListener listenner) {
		this.mOnRefreshListener = listenner;
	}

	/**
	 * 构造函数
	 * @param context
	 */
	public PullRefreshListView(Context context) {
		super(context, null);
		this.context = context;
		initDragListView();
	}

	/**
	 * 构造函数
	 * @param context
	 * @param attr
	 */
	public PullRefreshListView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initDragListView();
	}
	
	
	/**
	 * 初始化监听及顶部刷新模块
	 */
	private void initDragListView() {
		initHead();
		initFoot();
		// 滑动监听
		setOnScrollListener(this);
	}
	
	
	/**
	 * 初始化底部刷新模块
	 */
	private void initFoot() {
		mFootView = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.empty_layout, null);
		tv_empty = (TextView) mFootView.findViewById(R.id.tv_empty);
		measureView(mFootView);
		int mFootHeight = mFootView.getMeasuredHeight();
		// A top padding of minus the measured height hides the footer until doActionBottom
		// stretches it.
		mFootView.setPadding(0, mFootHeight * -1, 0, 0);
		tv_empty.setText("");
		this.addFooterView(mFootView);
	}

	/**
	 * 初始化顶部刷新模块
	 */
	private void initHead() {
		try {
			mHeadView = LayoutInflater.from(context).inflate(
					R.layout.head, null);
			mRefreshTextView = (TextView) mHeadView.findViewById(R.id.remind);
			iv_load = (ImageView) mHeadView.findViewById(R.id.iv_load);
			
			measureView(mHeadView);
			mHeadHeight = mHeadView.getMeasuredHeight();
			// Added as not selectable, then hidden by a negative top padding equal to its measured
			// height.
			this.addHeaderView(mHeadView, null, false);
			mHeadView.setPadding(0, mHeadHeight * -1, 0, 0);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}

	/**
	 * Down事件
	 * @param event
	 */
	private void doActionDown(MotionEvent event) {
		// Records the start only once per gesture and only when the list is at its top.
		if (!hasRecord && mFirstItemIndex == 0) {
			mStartY = (int) event.getY();
			hasRecord = true;
		}
	}

	/**
	 * Move事件
	 * @param event
	 */
	private void doActionMove(MotionEvent event) {
		mMoveY = (int) event.getY();
		
		// Also records here, so a drag that reaches the top part-way measures its pull from that
		// point.
		if (!hasRecord && mFirstItemIndex == 0) {
			mStartY = (int) event.getY();
			hasRecord = true;
		}
		// 下拉listview的更新
		if (!hasRecord || mHeadState == HeadState.HEAD_LOADING)
			return;
		// Example: with mHeadHeight 120, a 300 px drag gives offset 150, top padding 30 and, being
		// above 120, the release state; a 200 px drag gives offset 100 and stays in the pull
		// state.
		int offset = (mMoveY - mStartY) / RATIO;
		switch (mHeadState) {
		case HEAD_NORMAL:
			if (offset > 0) {
				mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
				switchHeadState(HeadState.HEAD_PULL_REFRESH);
			}
			break;
		case HEAD_PULL_REFRESH:
			setSelection(0);
			mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
			if (offset < 0) {
				// Dragging back above the start stops list scrolling for the rest of this gesture.
				hasScroller = false;
				switchHeadState(HeadState.HEAD_NORMAL);
			} else if (offset > mHeadHeight) {
				switchHeadState(HeadState.HEAD_RELEASE_REFRESH);
			}
			break;
		case HEAD_RELEASE_REFRESH:
			setSelection(0);
			mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
			if (offset >= 0 && offset <= mHeadHeight) {
				mBack = true;
				switchHeadState(HeadState.HEAD_PULL_REFRESH);
			} else if (offset < 0) {
				switchHeadState(HeadState.HEAD_NORMAL);
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * UP事件
	 * @param event
	 */
	private void doActionUp(MotionEvent event) {
		// Flags are reset before the loading check, so the next gesture starts fresh even while a
		// refresh runs.
		hasRecord = false;
		hasScroller = true;
		mBack = false;
		
		if (mHeadState == HeadState.HEAD_LOADING)
			return;
		switch (mHeadState) {
		case HEAD_PULL_REFRESH:
			mHeadView.setPadding(0, mHeadHeight * -1, 0, 0);
			switchHeadState(HeadState.HEAD_NORMAL);
			break;
		case HEAD_RELEASE_REFRESH:
			mHeadView.setPadding(0, 0, 0, 0);
			switchHeadState(HeadState.HEAD_LOADING);
			onRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换状态
	 * @param state
	 */
	private void switchHeadState(HeadState state) {
		switch (state) {
		case HEAD_NORMAL:

			Log.v("state", "HEAD_NORMAL");

			if (iv_load != null) {
				iv_load.setImageDrawable(null);
				iv_load.setImageResource(R.drawable.load4);
			}
			break;
		case HEAD_PULL_REFRESH:
			mRefreshTextView.setText("下拉可以刷新");
			if (mBack) {
				mBack = false;
				Log.v("Mstate", "HEAD_PULL_REFRESH");
				
				if (iv_load != null) {
					iv_load.setImageDrawable(null);
					iv_load.setImageResource(R.drawable.load4);
				}
			}
			break;
		case HEAD_RELEASE_REFRESH:
			mRefreshTextView.setText("松开获取更多");
			Log.v("Mstate", "HEAD_RELEASE_REFRESH");
			
			if (iv_load != null) {
				iv_load.setImageDrawable(null);
				iv_load.setImageResource(R.drawable.load3);
			}
			break;
		case HEAD_LOADING:
			mRefreshTextView.setText("加载中...");
			Log.v("Mstate", "HEAD_LOADING");
			
			if (iv_load != null) {
				iv_load.setImageDrawable(null);
				iv_load.setImageResource(R.drawable.load);
				// The load drawable must be an AnimationDrawable resource or this cast throws
				// ClassCastException.
				AnimationDrawable animationDrawable = (AnimationDrawable) iv_load
						.getDrawable();
				animationDrawable.start();
			}
			break;
		}
		mHeadState = state;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			doActionDown(ev);
			lastY = eY = sY=ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			doActionMove(ev);
			doActionBottom(ev);
			break;
		case MotionEvent.ACTION_UP:
			doActionUp(ev);
			doBackBottom();
			break;
		}
		return hasScroller ? super.onTouchEvent(ev) : true;
	}
	
	/**
	 * 处理listview到底的情况
	 * @param ev
	 */
	private void doActionBottom(MotionEvent ev)
	{
		lastY=eY;
		eY = ev.getY();
		// Only stretches while the finger moves upward, the last item is visible and
		// setShowEmptyText(true) was called.
		if(eY < lastY && isOnBottom && isNeedSHowEmptyText)
		{
			tv_empty.setText("没有了");
			int i;
			// Padding is a third of the total drag, with growth halved past 100: a 390 px drag
			// gives 130, so (130 - 100) / 2 + 100 = 115; a 240 px drag gives 80.
			if ((int) (sY - eY) / 3 > 100) {
				//超过100后增幅减半
				i = (int) (sY - eY) / 3 - 100;
				i = i / 2 + 100;
			} else {
				i = (int) (sY - eY) / 3;
			}
			mFootView.setPadding(0, 0, 0,i);
		}
	}
	
	/**
	 * 收回底部的空提示
	 */
	private void doBackBottom() {
		if (isNeedSHowEmptyText) {
			measureView(mFootView);
			int mFootHeight = mFootView.getMeasuredHeight();

			mFootView.setPadding(0, mFootHeight * -1, 0, 0);
			tv_empty.setText("");
		}
	}
	
	private void initAnimation() {
		
	}

	/**
	 * 测量View
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width comes from an unspecified parent spec of size 0; height is exact when the layout
		// params give a positive height and unconstrained otherwise, so getMeasuredHeight reports
		// the natural height of wrap-content layouts.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
		if(null != mOnRefreshListener)
			mOnRefreshListener.Scroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Header and footer rows count in these positions, so this becomes true once the footer
		// row is on screen.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isOnBottom = true;
		}
		else
			isOnBottom = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(null != mOnRefreshListener)
			mOnRefreshListener.ScrollStateChanged(view, scrollState);

	}
	
	private long sTime;//开始刷新的时间
	private final long MINTIME = 1000;

	/**
	 * 刷新结束
	 */
	public void onRefreshComplete() {
		//这是刷新耗费的时间
		long currentApartTime = (System.currentTimeMillis()-sTime);
		
		if(currentApartTime>MINTIME){
			//如果刷新耗费的时间超过了1秒就立即进去头部页面
			handler1.sendMessage(Message.obtain());//Handler 复杂的线程间消息传递机制
		}else{
			//如果不到1秒就要过点时间
			//延时
			final Timer timer = new Timer();
			// The TimerTask runs on a timer thread, so it posts to handler1 instead of touching
			// views; each Timer cancels itself after firing once.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					handler1.sendMessage(Message.obtain());
					timer.cancel();
				}
			}, MINTIME-currentApartTime);
		}
	}

	/*
	 * 通知UI线程更新UI
	 * 参照HEAD_NORMAL状态
	 */
	private Handler handler1 = new Handler(){
		//收到消息可以开始更新UI
		@Override
		public void handleMessage(Message msg) {
			// Created with no Looper argument, so messages run on the thread that built this view;
			// returns to the normal state, then after 300 ms has handler2 hide the header.
			switchHeadState(HeadState.HEAD_NORMAL);
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler2.sendMessage(Message.obtain());
					timer.cancel();
				}
			}, 300);
		}
	};
	/*
	 * 顶部布局文件用来填充，这里只是重置位置，返回到下拉之前的位置
	 */
	private Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mHeadView.setPadding(0, mHeadHeight * -1, 0, 0);
		}
	};

	private boolean isNeedSHowEmptyText=false;
	/*
	 * 是否需要一个上啦刷新显示空
	 */
	public void setShowEmptyText(boolean flag){
		isNeedSHowEmptyText = flag;
	}
	
	/**
	 * 事件响应
	 * 
	 */
	private void onRefresh() {
		// Stamped before the listener runs, so onRefreshComplete measures from the start of the
		// refresh even if the listener completes it right away.
		sTime=System.currentTimeMillis();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

}
