package com.zalrozo.app.zstyle.weiget.ios.wheel;

/**
 * Wheel scrolled listener interface. The wheel calls this listener when scrolling
 * starts or stops.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
