package com.zalrozo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.FirstEvent;
import com.zalrozo.app.model.ModelUser;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.MsgLoginActivity;
import com.zalrozo.app.zstyle.event.FinshLoginActivity;
import com.zalrozo.app.zstyle.event.FragmentMineEvent;
import com.zalrozo.app.zstyle.event.GuanZhuHaoYouEvent;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 登录: phone and password. Leads to SMS login, registration and forgotten password; a posted
 * FinshLoginActivity closes it.
 * Extra "type": 1 = nothing is left behind it (logout), so it goes on to ActivityFirstUser and home;
 * 4 = the messages tab, shown after login (leaving without login goes back to the home tab);
 * 5 = invite friends, a screen that needs a user and is closed when leaving without login.
 */
public class ActivityLogin extends ActivityFrame {
    /** Simple name of the screen that sent the user here; it is opened again after login. */
    public static String ActivityName;

    private RelativeLayout rl_back;
    private TextView tv_title, tv_area, tv_area_code, tv_forget_password, tv_msg_login,
            tv_registration;
    private EditText et_mobile_number, et_password;
    private Button btn_login;
    private int type;
    /** Set when the hub is to show the messages tab once this screen is gone. */
    private boolean toMessages = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Plain register: a FinshLoginActivity left sticky by an earlier screen must not close this one.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", 0);
        initView();
        bindListener();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_area_code = (TextView) findViewById(R.id.tv_area_code);
        et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        tv_msg_login = (TextView) findViewById(R.id.tv_msg_login);
        tv_registration = (TextView) findViewById(R.id.tv_registration);

        tv_title.setText("登录");
        et_mobile_number.setInputType(InputType.TYPE_CLASS_PHONE);
        tv_area.setText(Locale.getDefault().getDisplayCountry());
        tv_area_code.setText("+" + Utils.getCountryCodes(this));
    }

    private void bindListener() {
        rl_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_msg_login.setOnClickListener(this);
        tv_registration.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                leave();
                break;
            case R.id.btn_login:
                String mobile = et_mobile_number.getText().toString().trim();
                String password = et_password.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    showMsg("手机号不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    showMsg("密码不能为空");
                } else {
                    reqLoginByMobile(mobile, password);
                }
                break;
            case R.id.tv_forget_password:
                openActivity(this, ActivityUpdatePassword.class);
                break;
            case R.id.tv_msg_login:
                // MsgLoginActivity reads the same type: 1 sends it on to ActivityFirstUser.
                Intent intent = new Intent(this, MsgLoginActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.tv_registration:
                // Registration closes this screen itself once it has logged the user in.
                openActivity(this, ActivityRegistration.class);
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    private void reqLoginByMobile(String mobile, String password) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("country", Utils.getCountryCodes(this));
        Utils.wsReq("loginByMobile", map, this, new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                if (!ret.isSucess()) {
                    showMsg(ret.getErrorMessage());
                    return;
                }
                ModelUser user = Utils.wsConvertData(ret, ModelUser.class);
                SharedPreferenceUtils.addLoginUser(ActivityLogin.this, user);
                Utils.setAliasAndTags(ActivityLogin.this);
                EventBus.getDefault().postSticky(new UpdateMineEvent());
                if (type == 1 || user.getFirstLogin() != 0) {
                    // ActivityFirstUser goes straight home when firstLogin is 0.
                    Intent intent = new Intent(ActivityLogin.this, ActivityFirstUser.class);
                    intent.putExtra("firstLogin", user.getFirstLogin());
                    startActivity(intent);
                } else {
                    landed();
                }
                ActivityName = null;
                finish();
            }
        });
    }

    /** Sends the user where the opener expects after a login. */
    private void landed() {
        toMessages = type == 4;
        int i = activityList.indexOf(this);
        if (ActivityName != null && i > 0) {
            Activity caller = activityList.get(i - 1);
            if (ActivityName.equals(caller.getClass().getSimpleName())) {
                // Those screens load their data only on creation.
                startActivity(new Intent(caller.getIntent()));
                caller.finish();
            }
        }
    }

    /** Leaving without a login. */
    private void leave() {
        if (type == 4) {
            EventBus.getDefault().post(new FragmentMineEvent());
        } else if (type == 5) {
            EventBus.getDefault().post(new GuanZhuHaoYouEvent());
        }
        ActivityName = null;
        finish();
    }

    /** Posted by SMS login and by the password reset. */
    public void onEvent(FinshLoginActivity event) {
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getToken(this))) {
            landed();
            ActivityName = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Posted only now: the hub switches tabs with a fragment transaction, which it can
        // commit only once it is in front again.
        if (toMessages) {
            EventBus.getDefault().post(new FirstEvent("homework"));
        }
        super.onDestroy();
    }
}
