/*
 * Callback that receives the scrolled ScrollViewExtend along with its new and previous x and y
 * offsets.
 */
package com.zalrozo.app.zstyle.interfaces;

import com.zalrozo.app.zstyle.weiget.ScrollViewExtend;

/**
 * Description:滚动监听
 */
public interface ScollViewListener {
    public void onScrollChanged(ScrollViewExtend scrollViewExtend, int x, int y, int oldx, int oldy);
}
