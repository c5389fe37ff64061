/*
 * Adds nothing to the superclass's measuring, so it can be named in layouts under this package.
 */
package com.zalrozo.app.zstyle.weiget.ios.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same expanded-height grid as myview.MyGridView.
 */
public class MyGridView extends com.zalrozo.app.myview.MyGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
