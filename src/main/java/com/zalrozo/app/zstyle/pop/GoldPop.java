/*
 * Shows a centered, full-screen popup after a sign-in. It displays the gold earned today, taken
 * from the sign count, and tomorrow's reward, then dims the host window to 30% and plays a zoom
 * animation.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.model.SignModel;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class GoldPop extends SanBoxPop {
    private SignModel signModel;

    public GoldPop(Activity activity, SignModel signModel) {
        super(activity);
        this.signModel = signModel;
    }


    @Override
    public void init() {
        View view = LayoutInflater.from(activity).inflate(R.layout.gold_pop, null);
        setContentView(view);
        SanBoxViewUtils.inject(this, view);
        TextView tv_get_gold = (TextView) view.findViewById(R.id.tv_get_gold);
        TextView tv_get_gold_trom = (TextView) view.findViewById(R.id.tv_get_gold_trom);
        // Today's reward equals the sign count itself, for example 3 shows +3.
        tv_get_gold.setText("成功签到金币+" + signModel.getSignCount());
        // Tomorrow's reward is one more than today's, capped at 5. A count of 2 gives 3, and a
        // count of 5 or more gives 5.
        int tomorrowGold = signModel.getSignCount() < 5 ? signModel.getSignCount() + 1 : 5;
        tv_get_gold_trom.setText("明日继续签到+" + tomorrowGold + "哦~");

        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
        // Set the animation style before showAtLocation so it applies to this showing.
        setAnimationStyle(R.anim.zoomin);
        showAtLocation((View) activity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
    }

}
