/*
 * Handler subclass that only keeps the Context it is given; its implicit super() binds it to the
 * constructing thread's Looper.
 */
package com.zalrozo.app.other.viewpagercycle.cn.androiddevelop.cycleviewpager.lib;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler{
    Context context;

    public CycleViewPagerHandler(Context context){
        this.context=context;
    }
}
