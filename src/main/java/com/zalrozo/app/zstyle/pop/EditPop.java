/*
 * Shows a bottom popup for entering a gold amount from 0 to 99. A text watcher keeps isHasData
 * matched to whether the trimmed text parses into that range. tv_send then writes the value into
 * the host activity's R.id.tv_gold view, showing a fixed label for "0", or shows a toast if the
 * value is not valid. A global-layout listener adds bottom padding equal to the keyboard's height
 * whenever hasKeyboard reports it open, so the field stays visible above the keyboard.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.interfaces.SimpleTextWatcher;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class EditPop extends SanBoxPop {
    @SanBoxViewInject(R.id.et)
    private EditText et;
    @SanBoxViewInject(R.id.tv_send)
    private EditText tv_send;
    @SanBoxViewInject(R.id.main)
    private LinearLayout main;
    /**
     * Stays true only while the field holds a whole number from 0 to 99, and tv_send reads it.
     */
    private boolean isHasData = false;
    private View v;
    /**
     * Counts calls to hasKeyboard; the first call sets the no-keyboard baseline.
     */
    private int count = 0;
    /**
     * Stays 0 until a visible height below the baseline is seen, and then keeps that first value.
     */
    private int hasKeyboardHeight = 0;
    private int hasnotKeyboardHeight = 0;

    public EditPop(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        v = LayoutInflater.from(activity).inflate(R.layout.edit_pop, null);
        setContentView(v);
        SanBoxViewUtils.inject(this, v);
        et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // Examples: "42" gives true, "120" gives false, and empty or blank text gives
                // false.
                if (s != null && !str.equals("") && Integer.parseInt(s.toString().trim()) >= 0 && Integer.parseInt(s.toString().trim()) <= 99) {
                    isHasData = true;
                }
                else {
                    isHasData = false;
                }
            }
        });
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (hasKeyboard(v)) {
                    // Padding is the height lost to the keyboard, for example 1920 - 1100 = 820
                    // px, which lifts the content above it.
                    v.setPadding(0, 0, 0, hasnotKeyboardHeight - hasKeyboardHeight);
                }
                else {
                    v.setPadding(0, 0, 0, 0);
                }
            }
        });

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

    @SanBoxOnClick(R.id.tv_send)
    public void tv_send(View view) {
        if (isHasData) {
            TextView tv = (TextView) activity.findViewById(R.id.tv_gold);
            // The raw text, untrimmed, is compared with "0", and a match shows a fixed label
            // instead of the number.
            if ("0".equals("" + et.getText())) {
                tv.setText("可选");
            }
            else {
                tv.setText("" + et.getText());
            }
            // Hides the keyboard before dismissing.
            Utils.closeKeyboard(activity);
            dismiss();
        }
        else {
            SanBoxToast.makeText(activity, "请输入0~99的金币数量", 0, SanBoxToast.ToastView.type1).show();
        }
    }


    // The first measured height is taken as the height without keyboard,
    // the first smaller one as the height with keyboard.
    private boolean hasKeyboard(View v) {
        // Each call counts and measures again, but the keyboard height is stored only once. The
        // result is true only when the current height equals that stored value. Trace: 1920 sets
        // the baseline and returns false, 1100 is stored and returns true, and 1920 again returns
        // false.
        boolean result = true;
        count++;
        Rect r = new Rect();
        v.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        if (count == 1) {
            hasnotKeyboardHeight = visibleHeight;
        }
        if (hasKeyboardHeight == 0) {
            if (visibleHeight < hasnotKeyboardHeight) {
                hasKeyboardHeight = visibleHeight;
            }
        }
        if (hasKeyboardHeight == visibleHeight) {
            result = true;
        }
        else {
            result = false;
        }
        return result;
    }

}
