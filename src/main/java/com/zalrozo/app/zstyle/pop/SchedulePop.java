/*
 * Collects an 11-character contact number in a bottom popup and sends it with orgCode as an
 * appointment request. init() binds the fields and click handlers by annotation. A text watcher
 * then keeps isHasData in step with the input, and a layout listener pads the content above the
 * soft keyboard using heights recorded by hasKeyboard. The submit handler calls the service only
 * while isHasData is true.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.interfaces.SimpleTextWatcher;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

/**
 * Bottom popup that takes a contact number for an appointment. Types "2" and "3" send the request;
 * "3" changes the button text.
 */
public class SchedulePop extends SanBoxPop {
    @SanBoxViewInject(R.id.et_phone)
    private EditText et_phone;
    @SanBoxViewInject(R.id.tv_schedule_listener)
    private TextView tv_schedule_listener;
    private String orgCode;
    private String sourceId;

    /**
     * Set only by the text watcher; it decides whether the submit click reaches the server.
     */
    private boolean isHasData = false;
    private int count = 0;
    /**
     * count tallies hasKeyboard calls. The first call fixes hasnotKeyboardHeight, and the first
     * smaller visible height fixes hasKeyboardHeight for the rest of the popup's life.
     */
    private int hasKeyboardHeight = 0, hasnotKeyboardHeight = 0;

    private String type = "2";


    public SchedulePop(Activity activity, String orgCode) {
        super(activity);
        this.orgCode = orgCode;
    }

    public SchedulePop(Activity activity, String orgCode, String type, String sourceId) {
        super(activity);
        this.activity = activity;
        this.orgCode = orgCode;
        this.type = type;
        this.sourceId = sourceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void init() {
        final View view = LayoutInflater.from(activity).inflate(
                R.layout.schedule_pop, null);
        setContentView(view);
        // Must run before the lines below, because it fills et_phone and tv_schedule_listener and
        // binds the @SanBoxOnClick methods.
        SanBoxViewUtils.inject(this, view);
        if ("3".equals(type)) {
            tv_schedule_listener.setText("确认预约");
        }
        et_phone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Length is counted after trimming, so eleven characters surrounded by spaces
                // still pass; any other length resets the button to its idle colours.
                if (s != null && s.toString().trim().length() == 11) {
                    isHasData = true;
                    tv_schedule_listener.setTextColor(Color.WHITE);
                    tv_schedule_listener.setBackgroundResource(R.color.orange);
                } else {
                    isHasData = false;
                    tv_schedule_listener.setTextColor(0xffA4D323);
                    tv_schedule_listener.setBackgroundResource(R.color.white);
                }
            }
        });
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Example: a visible height of 1920 at the first layout and 1100 with the keyboard
                // up gives a bottom padding of 820, which lifts the content above the keyboard.
                if (hasKeyboard(view)) {
                    view.setPadding(0, 0, 0,
                            hasnotKeyboardHeight - hasKeyboardHeight);// 弹出键盘
                } else {
                    view.setPadding(0, 0, 0, 0);// 隐藏键盘
                }
            }
        });

        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT.
        setWidth(-1);
        setHeight(-2);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);

    }

    @SanBoxOnClick(R.id.tv_schedule_listener)
    public void tv_schedule_listener(View view) {
        if (isHasData) {
            reqMakeAnAppointment();
        } else {
            SanBoxToast.makeText(activity, "请输入正确的联系方式", Toast.LENGTH_SHORT,
                    SanBoxToast.ToastView.type1).show();
        }
    }

    /**
     * A click on the view with id schedule_pop closes the popup.
     */
    @SanBoxOnClick(R.id.schedule_pop)
    public void schedule_pop(View view) {
        dismiss();
    }

    /**
     * Returns true only when the current visible height equals the first reduced height seen. Both
     * stored heights are fixed once set, so a later keyboard of a different height reports false.
     */
    private boolean hasKeyboard(View layout) {
        count++;
        boolean b = false;
        Rect r = new Rect();
        layout.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        if (count == 1) {
            hasnotKeyboardHeight = visibleHeight;
        }
        if (hasKeyboardHeight == 0 && visibleHeight < hasnotKeyboardHeight) {
            hasKeyboardHeight = visibleHeight;
        }

        if (hasKeyboardHeight == visibleHeight) {
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    /**
     * 去预约
     */
    private void reqMakeAnAppointment() {
        SharedPreferenceUtils.getToken(activity);
        SanBoxService SBService = SanBoxService.getInstance();
        if ("2".equals(type) || "3".equals(type)) {
            SBService.reqMakeAnAppointment(activity, orgCode, et_phone
                    .getText().toString(), new RequestCallback() {

                @Override
                public void complete(WsResult ret) {
                    // On failure the popup stays open with the entered number, so the user can
                    // retry.
                    if (ret.isSucess()) {
                        SanBoxToast.makeText(activity, "预约成功,我们会尽快给您联系",
                                Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                        dismiss();
                    } else {
                        SanBoxToast.makeText(activity, ret.getErrorMessage(),
                                Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                    }
                }
            });
        } else if ("3".equals(type)) {
        }
    }
}
