/*
 * Shows a full-screen popup holding one banner image. init inflates the layout, injects the
 * annotated view and click methods, dims the host window, centers the popup over the activity's
 * R.id.main view, then loads the banner image. The close icon and the image both log an event,
 * save the current time through SharedPreferenceUtils.addTime, and dismiss. Tapping the image also
 * opens ActivityBanner with the banner's data.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.tendcloud.tenddata.TCAgent;

public class AdPop extends SanBoxPop {
    private ModelBanners tPBanner;
    @SanBoxViewInject(R.id.iv_ad_tp)
    private ImageView iv_ad_tp;

    public AdPop(Activity activity, ModelBanners tPBanner) {
        super(activity);
        this.tPBanner = tPBanner;
    }

    @Override
    public void init() {
        View view = LayoutInflater.from(activity).inflate(R.layout.ad_pop, null);
        setContentView(view);
        // inject fills iv_ad_tp and binds both @SanBoxOnClick methods. The image load at the end
        // of init depends on this having already run.
        SanBoxViewUtils.inject(this, view);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setOutsideTouchable(true);
        // PopupWindow needs a non-null background before outside touches and the back key dismiss
        // it on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the whole activity window to 30% opacity behind the popup.
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
        // The host activity must contain a view with id main to anchor the popup.
        showAtLocation((View) activity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
        Utils.loadImage(tPBanner.getImgurl(), iv_ad_tp);
    }

    @SanBoxOnClick(R.id.iv_del_ad)
    public void iv_del_ad(View v) {
        TCAgent.onEvent(activity.getApplicationContext(), "首页-关闭弹屏广告");
        // Saves the timestamp on the close path as well as the view path, so dismissing by either
        // route records the time.
        SharedPreferenceUtils.addTime(activity, System.currentTimeMillis());
        dismiss();
    }

    @SanBoxOnClick(R.id.iv_ad_tp)
    public void iv_ad_tp(View v) {
        TCAgent.onEvent(activity.getApplicationContext(), "首页-查看弹屏广告");
        Intent intent2 = new Intent(activity, ActivityBanner.class);
        intent2.putExtra("url", tPBanner.getShareUrl());
        intent2.putExtra("intro", tPBanner.getIntro());
        // The whole banner object goes along as an extra, next to its share URL and intro.
        intent2.putExtra("banner", tPBanner);
        activity.startActivity(intent2);
        SharedPreferenceUtils.addTime(activity, System.currentTimeMillis());
        dismiss();
    }
}
