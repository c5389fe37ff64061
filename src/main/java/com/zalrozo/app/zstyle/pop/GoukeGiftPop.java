/*
 * Shows a bottom sheet with two fixed promotional texts and a cancel button bound through
 * @SanBoxOnClick. setShareCallBack only forwards a callback to the SanBoxShare instance. No code
 * in this class starts a share itself.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxShare;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class GoukeGiftPop extends SanBoxPop {
    /**
     * Gets the object from SanBoxShare.getInstance when the popup is built, and setShareCallBack
     * passes callbacks to it.
     */
    private SanBoxShare SBShare = SanBoxShare.getInstance();

    public GoukeGiftPop(Activity activity) {
        super(activity);
    }

    public void setShareCallBack(SanBoxShare.ShareCallBack callBack) {
        // Sets the listener on the SanBoxShare object, not on this popup, so the popup's lifetime
        // does not control it.
        SBShare.setShareCallBackListener(callBack);
    }

    @Override
    public void init() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.pop_goukegift, null);
        TextView tv_li = (TextView) view.findViewById(R.id.tv_li);
        TextView tv_fan = (TextView) view.findViewById(R.id.tv_fan);
        // The offer text is fixed here, with \r\n separating the numbered lines.
        tv_li.setText("千元迪士尼创意礼包\r\n" +
                      "成功购课费单笔超过2000元以上，即可获得价值1000元的闪闪早教礼包\r\n" +
                      "(1)迪士尼吸管杯\r\n" +
                      "(2)米奇沙画套装\r\n" +
                      "(3)迪士尼DIY冰果机\r\n" +
                      "(4)迪士尼彩泥套装\r\n" +
                      "(5)米奇涂鸦套装\r\n" +
                      "(6)迪士尼彩色铅笔套装\r\n" +
                      "(7)迪士尼写字板\r\n" +
                      "(8)超值购课红包\r\n" +
                      "(9)超值玩具红包\r\n");
        tv_fan.setText("返10%元现金\r\n" +
                       "在线购课学费超过2000元以上，即可获得10%元的现金返现");
        setContentView(view);
        // inject binds tv_cancel to the cancel method. The text views above are looked up directly
        // and need no injection.
        SanBoxViewUtils.inject(this, view);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    @SanBoxOnClick(R.id.tv_cancel)
    public void tv_cancel(View v) {
        // Cancel only dismisses; no state changes or callbacks run.
        dismiss();
    }
}
