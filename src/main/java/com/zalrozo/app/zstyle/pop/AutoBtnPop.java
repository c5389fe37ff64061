/*
 * Builds an action sheet in code at the bottom of the screen. create inflates an empty
 * LinearLayout. addBtn appends one styled Button per label, then a separate cancel button. show
 * dims the window and anchors the sheet at the bottom of R.id.main. Call them in the order create,
 * addBtn, show, because addBtn and show use the container that create sets. Each button's tag
 * holds its index: onClick passes it to the listener's onOther, or calls onCencle when it equals
 * the label count. dismiss restores the window to full opacity.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class AutoBtnPop extends PopupWindow implements View.OnClickListener {
    private Activity             activity;
    /**
     * Holds the number of labels from the last addBtn call, which is also the cancel button's tag.
     */
    private int                  size;
    /**
     * -1 means no custom color is set, so getButton falls back to the default blue.
     */
    private int                  Textcolor     = -1;
    private LinearLayout         view;
    private OnClickListener listener;

    public AutoBtnPop(Activity activity) {
        this.activity = activity;
    }

    public AutoBtnPop create() {
        view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.autobtn_pop, null);
        setContentView(view);
        SanBoxViewUtils.inject(this, view);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        return this;
    }

    /**
     * Picks backgrounds by position so the group reads as one rounded block. A single label gets
     * fully rounded corners. With more labels, the first is rounded on top, the last on the
     * bottom, and middle ones are plain white. A divider follows every label except the last. For
     * example, ["A","B","C"] gives A with top corners plus a line, B white plus a line, C with
     * bottom corners, then cancel tagged 3.
     */
    public AutoBtnPop addBtn(String... strs) {
        size = strs.length;
        for (int i = 0; i < size; i++) {
            Button btn = getButton(strs[i]);
            View line = null;
            if (i == 0 && i == strs.length - 1) {
                btn.setBackgroundResource(R.drawable.bg_corner_white);
            }
            else if (i == 0) {
                btn.setBackgroundResource(R.drawable.bg_corner_white_top);
                line = getLine();
            }
            else if (i == strs.length - 1) {
                btn.setBackgroundResource(R.drawable.bg_corner_white_bottom);
            }
            else {
                btn.setBackgroundColor(Color.WHITE);
                line = getLine();
            }
            btn.setTag(i);
            btn.setOnClickListener(this);
            view.addView(btn);
            if (line != null) {
                view.addView(line);
            }
        }

        Button btn = getButton("取消");
        // getButton already set LinearLayout.LayoutParams, so this cast holds. The extra 10dp
        // margins set cancel apart from the label group.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
        lp.topMargin = Utils.dip2px(activity, 10);
        lp.bottomMargin = Utils.dip2px(activity, 10);
        btn.setBackgroundResource(R.drawable.bg_corner_white);
        btn.setLayoutParams(lp);
        // This tag equals size, and onClick turns it into onCencle rather than onOther.
        btn.setTag(strs.length);
        btn.setOnClickListener(this);
        view.addView(btn);

        return this;
    }

    public void show() {
        view.requestLayout();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        // Undoes the 0.5 dimming from show before closing, so the activity does not stay faded.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
        super.dismiss();
    }

    private View getLine() {
        View line = new View(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
        // The divider is half the pixel value of 1dp, rounded down by integer division.
        lp.height = Utils.dip2px(activity, 1) / 2;
        lp.leftMargin = Utils.dip2px(activity, 20);
        lp.rightMargin = Utils.dip2px(activity, 20);
        line.setLayoutParams(lp);
        line.setBackgroundColor(0xFFEDEDED);
        return line;
    }

    private Button getButton(String str) {
        Button btn = new Button(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = Utils.dip2px(activity, 45);
        lp.leftMargin = Utils.dip2px(activity, 20);
        lp.rightMargin = Utils.dip2px(activity, 20);
        btn.setLayoutParams(lp);
        btn.setText(str);
        // Custom colors apply only to buttons created after setTextColor, so call it before
        // addBtn.
        if (Textcolor == -1) {
            btn.setTextColor(0xff4876ff);
        }
        else {
            btn.setTextColor(Textcolor);
        }
        return btn;
    }

    public void setTextColor(int color) {
        this.Textcolor = color;
    }

    @Override
    public void onClick(View v) {
        // Tags are the Integer indexes set in addBtn. The listener is called without a null check,
        // so setOnClickListener must come before any tap.
        int position = (Integer) v.getTag();
        if (size == position) {
            listener.onCencle();
        }
        else {
            listener.onOther(position);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        public void onCencle();

        public void onOther(int position);
    }
}
