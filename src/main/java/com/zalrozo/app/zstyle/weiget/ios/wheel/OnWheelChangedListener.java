package com.zalrozo.app.zstyle.weiget.ios.wheel;

/**
 * Wheel changed listener interface. The wheel calls this listener if wheel's current
 * item has been changed.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
