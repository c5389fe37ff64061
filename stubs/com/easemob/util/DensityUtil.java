// Stand-in for the dp-to-pixel helper bundled with the Easemob SDK: does the real sum.
package com.easemob.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
