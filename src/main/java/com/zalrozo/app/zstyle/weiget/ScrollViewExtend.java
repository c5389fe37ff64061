/*
 * Passes each change of the scroll position on to a single listener. A new setScrollViewListener
 * call replaces the old listener, and null stops the calls.
 */
package com.zalrozo.app.zstyle.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.zalrozo.app.zstyle.interfaces.ScollViewListener;

/**
 * A ScrollView that tells its ScollViewListener of every scroll.
 */
public class ScrollViewExtend extends ScrollView {

    private ScollViewListener scrollViewListener;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // Called after super has applied the change, with the new and old offsets in pixels
            // and this view as the source.
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
