package com.zalrozo.app.zstyle.weiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The organisation page's scroll view: a ScrollViewExtend.
 */
public class MyScollView extends ScrollViewExtend {

    public MyScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
