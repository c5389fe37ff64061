/*
 * Logs the user in with their phone number and an SMS code, reusing the bind-phone layout with its
 * title and button text changed. The phone field's watcher enables the send-code button only at
 * exactly 11 characters. A click then starts a 60-second countdown that locks the button, and
 * requests a code; a failed send ends the countdown early. Login checks the form, calls the
 * service, and on success saves the user, may open the profile-completion screen, posts sticky
 * events and closes this screen.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityFirstUser;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelUser;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.event.FinshLoginActivity;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.interfaces.SimpleTextWatcher;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * 短信验证码登录界面
 */
public class MsgLoginActivity extends ActivityFrame {
    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;
    @SanBoxViewInject(R.id.et_phone_number)
    protected EditText et_phone_number;
    @SanBoxViewInject(R.id.tv_title)
    protected TextView tv_title;
    @SanBoxViewInject(R.id.tv_get_validate_code)
    private TextView tv_get_validate_code;
    @SanBoxViewInject(R.id.et_validate_code)
    protected EditText et_validate_code;
    @SanBoxViewInject(R.id.btn_bind)
    protected Button btn_bind;
    @SanBoxViewInject(R.id.tv_area)
    private TextView tv_area;
    @SanBoxViewInject(R.id.tv_area_code)
    private TextView tv_area_code;
    @SanBoxViewInject(value = R.id.rl_put_psd, visibility = View.GONE)
    private RelativeLayout rl_put_psd;

    /**
     * Countdown that locks the send-code button for 60 seconds after a code is requested.
     */
    private TimeCount timeCount;
    //发送手机验证码按钮是否可以被按
    private boolean tv_get_validate_code_IsClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        SanBoxViewUtils.inject(this);
        // 60000 ms total, ticking each second. The label shows whole seconds left, truncated:
        // 45500 ms shows 45.
        timeCount = new TimeCount(60000, 1000);
        tv_title.setText("短信验证登陆");
        btn_bind.setText("登陆");
        tv_get_validate_code.setTextColor(0xFF999999);
        et_phone_number.addTextChangedListener(new MTextChangedListener());
        tv_area.setText(Locale.getDefault().getDisplayCountry());
        // This country code is also sent with both the code and login requests.
        tv_area_code.setText("+" + Utils.getCountryCodes(this));
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks do not touch this screen's views after destruction.
        timeCount.cancel();
        super.onDestroy();
    }


    @SanBoxOnClick(R.id.tv_get_validate_code)
    public void tv_get_validate_code(View v) {
        if (tv_get_validate_code_IsClick) {
            // The countdown starts before the request, so the button locks at once. onTick keeps
            // it unclickable until onFinish.
            timeCount.start();
            reqSendVerifyCode();
        }
    }

    //登陆
    @SanBoxOnClick(R.id.btn_bind)
    protected void btn_bind(View v) {
        if (voildate()) {
            reqLoginByMobileNoPwd();
        }
    }

    @SanBoxOnClick(R.id.rl_back)
    public void rl_back(View v) {
        TCAgent.onEvent(getApplicationContext(), "验证码登录-返回");
        finish();
    }

    //验证表单
    protected boolean voildate() {
        boolean isInfoEnough = false;
        // Requires a non-blank phone number and a code of at least 4 characters after trimming.
        // The first failing check shows a toast.
        if (TextUtils.isEmpty(et_phone_number.getText().toString().trim())) {
            SanBoxToast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
        } else if (et_validate_code.getText().toString().trim().length() < 4) {
            SanBoxToast.makeText(this, "验证码少于4位", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
        } else {
            isInfoEnough = true;
        }
        return isInfoEnough;
    }

    //用手机号和验证码登陆
    private void reqLoginByMobileNoPwd() {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqLoginByMobileNoPwd(this, et_phone_number.getText().toString(), et_validate_code.getText().toString(), Utils.getCountryCodes(this), new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (ret.isSucess()) {
                    ModelUser user = Utils.wsConvertData(ret, ModelUser.class);
                    SharedPreferenceUtils.addLoginUser(MsgLoginActivity.this, user);
                    //type为1时跳转到用户完成资料界面
                    if (MsgLoginActivity.this.getIntent().getIntExtra("type", 0) == 1) {
                        Intent intent = new Intent(MsgLoginActivity.this, ActivityFirstUser.class);
                        intent.putExtra("firstLogin", user.getFirstLogin());
                        startActivity(intent);
                    }
                    Utils.setAliasAndTags(MsgLoginActivity.this);
                    // Posted sticky so that subscribers which register after this point still
                    // receive the events.
                    EventBus.getDefault().postSticky(new UpdateMineEvent());
                    EventBus.getDefault().postSticky(new FinshLoginActivity());
                    finish();
                } else {
                    SanBoxToast.makeText(MsgLoginActivity.this, ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                }
            }
        });
    }


    private void reqSendVerifyCode() {
        SanBoxService SBService = SanBoxService.getInstance();
        SBService.reqSendVerifyCode(this, et_phone_number.getText().toString(), Utils.getCountryCodes(this), new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (!ret.isSucess()) {
                    timeCount.cancel();
                    // CountDownTimer.cancel does not call onFinish, so it is called here to
                    // restore the label and make the button clickable again.
                    timeCount.onFinish();
                    SanBoxToast.makeText(MsgLoginActivity.this, ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
                }
            }
        });
    }


    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_get_validate_code.setText("获取验证码");
            tv_get_validate_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_validate_code.setClickable(false);
            tv_get_validate_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private class MTextChangedListener extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Enables sending only at exactly 11 characters. With 10 or 12 the button turns grey
            // and taps are ignored.
            if (s.length() != 11) {
                tv_get_validate_code.setTextColor(0xFF999999);
                tv_get_validate_code_IsClick = false;
            } else {
                tv_get_validate_code.setTextColor(0xFFA4D323);
                tv_get_validate_code_IsClick = true;
            }
        }
    }
}
