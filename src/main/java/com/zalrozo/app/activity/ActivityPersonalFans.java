/*
 * Hosts two tabs, ActivityFans and ActivityOldFans, and forwards to both the uid this activity was
 * started with. Tabs are switched by the two text buttons tv_left and tv_right, which also restyle
 * each other on every click, while rl_tab closes the screen. The TabHost comes from TabActivity
 * and holds which tab is shown.
 */
package com.zalrozo.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrozo.app.R;

public class ActivityPersonalFans extends TabActivity implements View.OnClickListener {

    private TextView tv_left;
    private TextView tv_right;
    private RelativeLayout rl_tab;
    private TabHost tabHost;
    private Intent intent;
    private int uid;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personal_fans);
        initView();
        bindListener();
        initTabHost();
    }

    private void bindListener() {
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_tab.setOnClickListener(this);
    }

    private void initView() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        rl_tab = (RelativeLayout) findViewById(R.id.rl_tab);


    }

    private void initTabHost() {
        intent=getIntent();
        // Defaults to 0 when the caller gives no "uid"; the same value goes to both tab
        // activities.
        uid=intent.getIntExtra("uid",0);
        tabHost = getTabHost();
        tabHost.setup();
        tabHost.setBackgroundColor(getResources().getColor(R.color.white));
        tabHost.addTab(tabHost
                .newTabSpec("新粉丝")
                .setIndicator("新粉丝",
                        null)
                .setContent(new Intent(this, ActivityFans.class).putExtra("uid", uid)));
        tabHost.addTab(tabHost
                .newTabSpec("旧粉丝")
                .setIndicator("旧粉丝",
                        null)
                .setContent(new Intent(this,ActivityOldFans.class).putExtra("uid", uid)));
        // The first tab, ActivityFans, is shown when the screen opens.
        tabHost.setCurrentTab(0);
    }



    @SuppressLint("NewApi")
    @TargetApi(16)
    @Override
    public void onClick(View v) {
        // Each button selects its tab and swaps styles. The chosen button gets radiobg_press text
        // and no background, and the other gets white text over its bg_tab drawable, so the pair
        // shows opposite states after a click.
        switch (v.getId()) {
            case R.id.rl_tab:
                finish();
                break;
            case R.id.tv_left:
                tabHost.setCurrentTab(0);
                tv_left.setTextColor(getResources().getColor(
                        R.color.radiobg_press));
                tv_right.setTextColor(getResources().getColor(R.color.white));
                // Passing null to setBackgroundDrawable removes the button's background entirely.
                tv_left.setBackgroundDrawable(null);
                tv_right.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_tab_right));
                break;
            case R.id.tv_right:
                tabHost.setCurrentTab(1);
                tv_left.setTextColor(getResources().getColor(R.color.white));
                tv_right.setTextColor(getResources().getColor(
                        R.color.radiobg_press));
                tv_left.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_tab_left));
                tv_right.setBackgroundDrawable(null);
                break;
            default:
                break;
        }

    }

}
