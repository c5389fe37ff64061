package com.zalrozo.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that reports its scrolling, the touches it sees and the moment it comes to rest,
 * besides the usual AbsListView scroll listener.
 */
public class MyListViewCourse extends ListView {

    private OnScrollListeners onScrollListeners;
    private int lastY = Integer.MIN_VALUE;

    public interface OnScrollListeners {
        void onScroll(int scrollY);

        void myOnInterceptTouchEvent(MotionEvent ev);

        void stopScroll();
    }

    public MyListViewCourse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListeners(OnScrollListeners onScrollListeners) {
        this.onScrollListeners = onScrollListeners;
    }

    /** Distance scrolled from the top, taking the rows above the first visible one as its height. */
    private int scrolledY() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        return getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListeners != null) {
            onScrollListeners.onScroll(scrolledY());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onScrollListeners != null) {
            onScrollListeners.myOnInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastY = Integer.MIN_VALUE;
            removeCallbacks(checkStop);
            postDelayed(checkStop, 50);
        }
        return super.onTouchEvent(ev);
    }

    /** Polls the scroll position after the finger lifts until a fling has ended. */
    private final Runnable checkStop = new Runnable() {
        @Override
        public void run() {
            int y = scrolledY();
            if (y == lastY) {
                if (onScrollListeners != null) {
                    onScrollListeners.stopScroll();
                }
            } else {
                lastY = y;
                postDelayed(this, 50);
            }
        }
    };
}
