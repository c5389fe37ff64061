/*
 * Reports three things to one OnScrollListener: each new vertical offset, every touch event
 * checked for interception, and a stop signal once the content has stayed still after the finger
 * lifts. A lift or cancel starts checkStop, which polls the offset every 50 ms, and lastY is the
 * state the two share.
 */
package com.zalrozo.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling, the touches it sees and the moment it comes to rest.
 */
public class MyScrollView extends ScrollView {

    private OnScrollListener onScrollListener;
    /**
     * Offset seen at the last poll. It is -1 before the first poll, so that poll never counts as
     * still and at least two polls are needed.
     */
    private int lastY = -1;

    public interface OnScrollListener {
        void onScroll(int scrollY);

        void myOnInterceptTouchEvent(MotionEvent ev);

        void stopScroll();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // The listener sees the event before ScrollView decides, and cannot change the result.
            onScrollListener.myOnInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Any earlier poll is removed so only one chain runs. Example: lift at 0 ms, offset 300 at
        // 50 ms and again at 100 ms, so stopScroll fires at 100 ms.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            removeCallbacks(checkStop);
            postDelayed(checkStop, 50);
        }
        return super.onTouchEvent(ev);
    }

    /** Polls the scroll offset after the finger lifts until a fling has ended. */
    private final Runnable checkStop = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y == lastY) {
                if (onScrollListener != null) {
                    onScrollListener.stopScroll();
                }
            } else {
                lastY = y;
                postDelayed(this, 50);
            }
        }
    };
}
