/*
 * Shows the signed-in user's gold total and today's earnings, plus a fixed list of ways to earn
 * gold built from resource arrays. onCreate binds the annotated views, builds the earning list
 * once and reads both amounts from the launching intent. onResume then shows those amounts if both
 * were passed, and otherwise fetches them through SanBoxService, whose callback fills the same two
 * text views.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.GoldInfoModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

/**
 * 我的金币
 */
public class MGoldActivity extends ActivityFrame {
    @SanBoxViewInject(R.id.tv_all_gold_number)
    private TextView tv_all_gold_number;

    @SanBoxViewInject(value = R.id.rl_back, visibility = 0)
    private RelativeLayout rl_back;
    @SanBoxViewInject(text = R.string.my_gold, value = R.id.tv_title)
    private TextView tv_title;
    @SanBoxViewInject(R.id.tv_gold_today_number)
    private TextView tv_gold_today_number;
    @SanBoxViewInject(R.id.ll_get_golds)
    private LinearLayout ll_get_golds;
    /**
     * Both values come from intent extras read in onCreate and stay null when the extra is absent,
     * which is what sends onResume to the server.
     */
    private String goldCount;
    private String goldToday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_mgold);

        SanBoxViewUtils.inject(this); //注解绑定
        showListUI();

        goldCount = getIntent().getStringExtra("goldCount");
        goldToday = getIntent().getStringExtra("goldToday");


    }

    @Override
    protected void onResume() {


        super.onResume();
        // The passed values are used only when both are present. If either is missing, every
        // resume sends a new request, so the totals are re-fetched each time the screen returns to
        // the front.
        if (goldCount != null && goldToday != null) {
            tv_all_gold_number.setText("" + goldCount);
            tv_gold_today_number.setText("今日已获得" + goldToday + "金币");
        } else {

            reqGoldInfo();
        }

    }

    @Override
    protected void onPause() {


        super.onPause();

    }

    //返回事件
    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View v) {

        finish();
    }

    //金币明细
    @SanBoxOnClick(R.id.rl_gold_details)
    public void rl_gold_details(View v) {

        startActivityWithToken(GoldDetailActivity.class);
    }

    //解析金币数据
    private void explainGoldInfo(GoldInfoModel goldInfoModel) {
        tv_all_gold_number.setText("" + goldInfoModel.getValidAmount());
        tv_gold_today_number.setText("今日已获得" + goldInfoModel.getValidAmountToday() + "金币");
    }

    //显示如何获取金币的页面(list)
    private void showListUI() {

        // The titles array drives the loop, so contents and goldnum need at least as many entries
        // as titles, and imgs supplies exactly ten icons by position.
        String[] titles = getResources().getStringArray(R.array.get_gold_title);
        String[] contents = getResources().getStringArray(R.array.get_gold_content);
        int[] imgs = new int[]{R.drawable.view_icon_qiandao_30_30
                , R.drawable.view_icon_fabujiaocheng_30_30
                , R.drawable.view_icon_jcpl_30_30
                , R.drawable.view_icon_jcbz_30_30
                , R.drawable.view_icon_jcpl_30_30
                , R.drawable.view_icon_jcbz_30_30
                , R.drawable.view_icon_yqyh_30_30
                , R.drawable.view_icon_wszl_30_30
                , R.drawable.view_icon_tj_30x30
                , R.drawable.view_icon_tj_30x30};
        String[] goldnum = getResources().getStringArray(R.array.get_gold_num);

        // Each title becomes one inflated row appended to ll_get_golds. Rows are never removed, so
        // this must run only once per activity, as it does from onCreate.
        for (int i = 0; i < titles.length; i++) {

            View view = View.inflate(this, R.layout.item_get_gold, null);

            ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_content_1 = (TextView) view.findViewById(R.id.tv_content_1);
            LinearLayout ll_item2 = (LinearLayout) view.findViewById(R.id.ll_item2);
            TextView tv_content_2 = (TextView) view.findViewById(R.id.tv_content_2);

            TextView tv_gold_num = (TextView) view.findViewById(R.id.tv_gold_num);

            tv_gold_num.setText(goldnum[i]);
            iv_img.setBackgroundResource(imgs[i]);
            tv_title.setText(titles[i]);


            // Each content entry holds one or two lines separated by '|'. For example, "a|b" gives
            // "a" in the first line and "b" in the second.
            String[] content = contents[i].split("\\|");
            tv_content_1.setText(content[0]);

            // With exactly two parts the second row is made visible. A single part, or three or
            // more, leaves ll_item2 as the layout defines it, and anything past the first part is
            // dropped.
            if (content.length == 2) {
                ll_item2.setVisibility(View.VISIBLE);
                tv_content_2.setText(content[1]);
            }


            ll_get_golds.addView(view);
        }


    }

    //获取金币数据
    private void reqGoldInfo() {

        SharedPreferenceUtils.getToken(this);
        SanBoxService SBService = SanBoxService.getInstance();
        // Only a successful result updates the views. On failure the callback does nothing, and
        // the labels keep their layout text.
        SBService.reqGoldInfo(this, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    // The payload is converted to GoldInfoModel and its valid amount and today's
                    // amount are written into the same views that onResume fills from the extras.
                    GoldInfoModel goldInfoModel = Utils.wsConvertData(ret, GoldInfoModel.class);

                    //解析数据
                    explainGoldInfo(goldInfoModel);
                }

            }
        });
    }


}
