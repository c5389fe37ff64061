/*
 * Only inflates the activity_organ_authentication layout; it loads no data and binds no views or
 * click handlers.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

/**
 * 机构认证页
 */
public class OrganNewActivity extends ActivityFrame {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_authentication);
    }
}
