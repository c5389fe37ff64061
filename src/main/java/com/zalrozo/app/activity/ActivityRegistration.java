/*
 * Runs the phone-number registration screen: the user types a mobile number, requests an SMS code,
 * enters the code and a password, then registers. The code button turns active only when the
 * number field holds exactly 11 characters. Tapping it starts a 60-second countdown and a
 * background POST. Tapping register copies the three fields into shared strings and runs a second
 * background POST. On success, the registration task saves the returned profile to the "SanBox"
 * preferences, opens the first-user screen and closes both this screen and the one beneath it.
 * Touches outside the focused input hide the soft keyboard.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityBase;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelUser;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.interfaces.SimpleTextWatcher;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.tendcloud.tenddata.TCAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 注册
 */
public class ActivityRegistration extends ActivityFrame {
    TextView tv_back, get_yanzhengma, tv_title, tv_right, tv_area, tv_area_code;
    RelativeLayout rl_back;
    EditText et_mobile_number, et_yanzhengma, et_password;
    /**
     * These values are read by AsyncRegistration. The register click fills all three from the
     * inputs just before the task starts. verifyCode is also written by the code request's
     * response, but the next register click overwrites it with the typed code.
     */
    String mobile_number, password, verifyCode;
    Button btn_registration;
    SharedPreferences sharedPreferences;
    ModelUser modelUser;
    /**
     * Both endpoints end in "?" but carry no query string; every parameter travels in the POST
     * form body built by the tasks.
     */
    String url_getVerificationCode = SanBoxUrl.Url + "/app/rest/ws/req/sendVerifyCode?";
    String url_registration = SanBoxUrl.Url + "/app/rest/ws/req/registerByMobile?";
    private TextView tv_xy;
    /**
     * Set by the registration task from the response and forwarded as an intent extra to
     * ActivityFirstUser.
     */
    private int firstLogin;
    private TimeCount timeCount;
    /**
     * Set by MTextChangedListener when the number length is 11; onClick ignores code-button taps
     * while it is false.
     */
    private boolean tv_get_validate_code_IsClick = false;
    private String url="http://h5.example/app/h5/share/link/10";
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_registration);
        // The countdown runs for 60000 ms with a tick every 1000 ms, so the button counts down
        // from 59 (or 60) seconds before re-enabling.
        timeCount = new TimeCount(60000, 1000);
        initView();
        bindListener();
        TextStyleUtils textStyleUtils = TextStyleUtils.getInstance();
        textStyleUtils.init(tv_xy);
        // Colors characters 18 up to 33 of tv_xy's text, so the layout string must be at least 33
        // characters long.
        textStyleUtils.addForeColorSpan(0xFFA4D323, 18, 33);
        et_mobile_number.setInputType(InputType.TYPE_CLASS_PHONE);
        et_yanzhengma.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private void bindListener() {
        rl_back.setOnClickListener(this);
        get_yanzhengma.setOnClickListener(this);
        btn_registration.setOnClickListener(this);
        et_mobile_number.addTextChangedListener(new MTextChangedListener());
        tv_xy.setOnClickListener(this);
    }

    private void initView() {
        // Registration writes the login state into this same "SanBox" preferences file after a
        // successful sign-up.
        sharedPreferences = getSharedPreferences("SanBox",
                Context.MODE_APPEND);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_back = (TextView) findViewById(R.id.tv_back);
        get_yanzhengma = (TextView) findViewById(R.id.get_yanzhengma);
        et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
        et_password = (EditText) findViewById(R.id.et_password);
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);

        btn_registration = (Button) findViewById(R.id.btn_registration);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_xy = (TextView) findViewById(R.id.tv_xy);
        tv_area_code = (TextView) findViewById(R.id.tv_area_code);

        get_yanzhengma.setTextColor(0xFF999999);
        et_mobile_number.setHintTextColor(getResources().getColor(R.color.v_grey));
        et_password.setHintTextColor(getResources().getColor(R.color.v_grey));
        et_yanzhengma.setHintTextColor(getResources().getColor(R.color.v_grey));

        tv_back.setVisibility(View.GONE);
        rl_back.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.register);
        tv_area.setText(Locale.getDefault().getDisplayCountry());
        // The shown calling code comes from Utils.getCountryCodes, the same value both requests
        // send as "country".
        tv_area_code.setText("+" + Utils.getCountryCodes(this));
    }

    /**
     * Locks the code button while counting and shows the seconds left; onFinish restores the
     * button's label and makes it clickable.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            get_yanzhengma.setText("获取验证码");
            get_yanzhengma.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            get_yanzhengma.setClickable(false);
            // Integer division truncates; for example, 59999 ms left shows as 59.
            get_yanzhengma.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private class MTextChangedListener extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Only the length is checked, not whether the characters are digits. For example,
            // "1380013800" (10 characters) greys the button, and one more character enables it.
            if (s.length() != 11) {
                get_yanzhengma.setTextColor(0xFF999999);
                tv_get_validate_code_IsClick = false;
            } else {
                get_yanzhengma.setTextColor(0xFFA4D323);
                tv_get_validate_code_IsClick = true;
            }
        }
    }

    /**
     * 获取验证码
     */
    class AsyncGetVerificationCode extends AsyncTask<String, Void, String> {
        /**
         * These defaults survive any exception in doInBackground, so onPostExecute sees errorCode
         * 0 and an empty message when the request or parse fails.
         */
        String result = "false";
        int errorCode = 0;
        String errorMessage = "";

        /**
         * Runs on a worker thread: it posts the common info, the typed mobile number and the
         * country code, reads the whole reply into one string and parses it as JSON.
         */
        @Override
        protected String doInBackground(String... params) {
            HttpParams httpParams = new BasicHttpParams();
            // Both socket-read and connect time out after 5 seconds, and the exception then falls
            // into the catch below.
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost();
            try {
                httpPost.setURI(new URI(url_getVerificationCode));
                List<org.apache.http.NameValuePair> parameterList =
                        new ArrayList<NameValuePair>();
                // Utils.initInfo fills the list first; the mobile and country entries are appended
                // after it.
                Utils.initInfo(parameterList, ActivityRegistration.this);
                // Reads the number field at send time, so text edited after the tap is what gets
                // sent.
                parameterList.add(new BasicNameValuePair("mobile", et_mobile_number.getText().toString()));
                parameterList.add(new BasicNameValuePair("country", Utils.getCountryCodes(ActivityRegistration.this)));
                UrlEncodedFormEntity urlEncodedFormEntity =
                        new UrlEncodedFormEntity(parameterList, "UTF-8");
                httpPost.setEntity(urlEncodedFormEntity);
                HttpResponse response = httpClient.execute(httpPost);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
                StringBuffer strBuffer = new StringBuffer("");
                String line = null;
                while ((line = reader.readLine()) != null) {
                    strBuffer.append(line);
                }
                reader.close();
                JSONObject info = new JSONObject(strBuffer.toString());
                // The error code and message are taken before "data" is read, so a reply without
                // "data" still reports its code even though result stays "false".
                errorCode = Utils.getErrorCode(info);
                errorMessage = Utils.getErrorMessage(info);
                JSONObject data = info.getJSONObject("data");
                verifyCode = data.getString("verifyCode");
                result = "true";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Shuts down the connection manager in finally, so it is released on both the
                // success path and the exception path.
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Any code other than 9000 is handled here. 2000 sends the user to the login screen;
            // every other code stops the countdown and shows a toast.
            if (errorCode != 9000) {
                if (errorCode == 2000) {
                    openActivity(ActivityRegistration.this, ActivityLogin.class);
                } else {
                    // cancel() does not invoke onFinish, so onFinish is called by hand to unlock
                    // the button for an immediate retry.
                    timeCount.cancel();
                    timeCount.onFinish();
                    // An empty message (including the untouched default after an exception) gives
                    // a generic network-check toast; otherwise the server's message is shown.
                    if (errorMessage.equals("")) {
                        SanBoxToast.makeText(ActivityRegistration.this, "请检查网络", 0,
                                SanBoxToast.ToastView.type1).show();
                    } else {
                        SanBoxToast.makeText(ActivityRegistration.this, errorMessage, 0,
                                SanBoxToast.ToastView.type1).show();
                    }
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 注册
     */
    class AsyncRegistration extends AsyncTask<String, Void, String> {
        /**
         * Same default scheme as the code task: without a parsed reply, result stays "false",
         * errorCode stays 0 and the message stays empty.
         */
        String result = "false";
        int errorCode = 0;
        String errorMessage = "";

        @Override
        protected String doInBackground(String... params) {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost();
            try {
                httpPost.setURI(new URI(url_registration));
                List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
                Utils.initInfo(parameterList, ActivityRegistration.this);

                // These fields were filled in onClick before execute, so the request uses the
                // values as they were when register was tapped.
                parameterList.add(new BasicNameValuePair("mobile", mobile_number));
                parameterList.add(new BasicNameValuePair("password", password));
                parameterList.add(new BasicNameValuePair("verifyCode", verifyCode));
                parameterList.add(new BasicNameValuePair("country", Utils.getCountryCodes(ActivityRegistration.this)));
                UrlEncodedFormEntity urlEncodedFormEntity =
                        new UrlEncodedFormEntity(parameterList, "UTF-8");
                httpPost.setEntity(urlEncodedFormEntity);
                HttpResponse response = httpClient.execute(httpPost);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
                StringBuffer strBuffer = new StringBuffer("");
                String line;
                while ((line = reader.readLine()) != null) {
                    strBuffer.append(line);
                }
                reader.close();
                JSONObject info = new JSONObject(strBuffer.toString());
                errorCode = Utils.getErrorCode(info);
                errorMessage = Utils.getErrorMessage(info);
                JSONObject data = info.getJSONObject("data");
                modelUser = new ModelUser();
                // Maps "0" and "1" to two display labels; any other value leaves the expert field
                // unset on the new ModelUser.
                String expert = HttpClientUtils.parseJSONString(data, "expert");
                if (expert.equals("0"))
                    modelUser.setExpert("普通");
                else if (expert.equals("1"))
                    modelUser.setExpert("达人");
                modelUser.setLoginTime(HttpClientUtils.parseJSONString(data, "loginTime"));
                modelUser.setMobile(HttpClientUtils.parseJSONString(data, "mobile"));
                modelUser.setToken(HttpClientUtils.parseJSONString(data, "token"));
                modelUser.setTop(HttpClientUtils.parseJSONInt(data, "top"));
                modelUser.setUserId(HttpClientUtils.parseJSONInt(data, "userId"));
                // Kept in an activity field rather than on ModelUser because only the intent to
                // ActivityFirstUser needs it.
                firstLogin = HttpClientUtils.parseJSONInt(data, "firstLogin");
                modelUser.setIntro(HttpClientUtils.parseJSONString(data, "intro"));
                modelUser.setNickname(HttpClientUtils.parseJSONString(data, "nickname"));
                modelUser.setHeadimgurl(HttpClientUtils.parseJSONString(data, "headimgurl"));
                //1男,2女
                String sex = HttpClientUtils.parseJSONString(data, "sex");
                // Maps "1" and "2" to the two sex labels; any other value leaves the sex field
                // unset.
                if(sex.equals("1"))
                    modelUser.setSex("男");
                else if(sex.equals("2"))
                    modelUser.setSex("女");
                result = "true";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Success needs both code 9000 and a fully parsed reply. If code 9000 arrives but
            // parsing "data" fails, control falls to the last branch, which shows the timeout
            // toast.
            if (errorCode == 9000 && "true".equals(result)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("sex", modelUser.getSex());
                editor.putString("nickname", modelUser.getNickname());
                editor.putString("mobile", modelUser.getMobile());
                editor.putString("headimgurl", modelUser.getHeadimgurl());
                editor.putString("intro", modelUser.getIntro());
                editor.putString("expert", modelUser.getExpert());
                editor.putString("token", modelUser.getToken());
                editor.putString("loginTime", modelUser.getLoginTime());
                editor.putInt("top", modelUser.getTop());
                editor.putInt("userId", modelUser.getId());
                editor.putBoolean("isLogin", true);
                // commit() writes synchronously, so the saved login state is in place before
                // ActivityFirstUser starts.
                editor.commit();
                SanBoxToast.makeText(ActivityRegistration.this, "注册登陆成功", 0,
                        SanBoxToast.ToastView.type1).show();
                Intent intent = new Intent(ActivityRegistration.this, ActivityFirstUser.class);
                intent.putExtra("firstLogin", firstLogin);
                startActivity(intent);
                // Finishes the entry just below the top of ActivityBase.activityList. For example,
                // in a list of size 3 it finishes index 1, and this screen then finishes itself.
                if (ActivityBase.activityList.size() > 1) {
                    ActivityBase.activityList.get(ActivityBase.activityList.size() - 2).finish();
                }
                finish();
            } else if (errorCode == 2000) {
                openActivity(ActivityRegistration.this, ActivityLogin.class);
            } else {
                // An empty message, or code 9000 with a failed parse, shows the timeout toast;
                // otherwise the server's message is shown.
                if (errorMessage.equals("") || errorCode == 9000) {
                    SanBoxToast.makeText(ActivityRegistration.this, "网络连接超时", 0,
                            SanBoxToast.ToastView.type1).show();
                } else {
                    SanBoxToast.makeText(ActivityRegistration.this, errorMessage, 0,
                            SanBoxToast.ToastView.type1).show();
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                TCAgent.onEvent(getApplicationContext(), "注册-返回");
                finish();
                break;
            case R.id.get_yanzhengma:
                // The countdown starts before the request so the button locks at once; the task's
                // failure branch unlocks it again.
                if (tv_get_validate_code_IsClick) {
                    timeCount.start();
                    AsyncGetVerificationCode getVerificationCode =
                            new AsyncGetVerificationCode();
                    getVerificationCode.execute();
                }
                break;
            case R.id.btn_registration:
                //用于上传数据
                mobile_number = et_mobile_number.getText().toString();
                verifyCode = et_yanzhengma.getText().toString();
                password = et_password.getText().toString();
                // getText().toString() yields a String, so in practice the empty checks decide
                // this branch; any blank field shows a prompt and nothing is sent.
                if (mobile_number == null || mobile_number.equals("") ||
                        verifyCode == null || verifyCode.equals("") ||
                        password == null || password.equals("")) {
                    showMsg("请输入完整信息!");
                } else {
                    AsyncRegistration asyncRegistration = new AsyncRegistration();
                    asyncRegistration.execute();
                }
                break;
            case R.id.tv_xy:
                // Opens ActivityBanner with the url field as its "url" extra.
                Intent intent = new Intent(ActivityRegistration.this, ActivityBanner.class);
                intent.putExtra("url",url);
                startActivity(intent);
                break;
            default:
                break;
        }
        // The base class still receives every click after this switch has handled it.
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks no longer touch the button after the screen is
        // destroyed.
        timeCount.cancel();
        super.onDestroy();
    }

    /**
     * Returns true when a touch lands outside the given EditText's window bounds. For example,
     * with left 40 and width 600, right is 640, so x = 700 returns true. Because the comparisons
     * are strict, a touch exactly on an edge also counts as outside.
     */
    public boolean isClickEt(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // Null focus or a focused view that is not an EditText never triggers hiding.
        return false;
    }

    /**
     * 实现dispatchTouchEvent()方法，来点击软键盘外面关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked. The keyboard is hidden if needed, and the
        // event is still dispatched normally, so the touched view gets the tap.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isClickEt(v, ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    // v is non-null here because isClickEt returns false for null.
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了

        if (getWindow().superDispatchTouchEvent(ev)) {

            return true;

        }
        // For non-down events, the window's views get the event first; the activity's onTouchEvent
        // handles it only when none of them consumes it.
        return onTouchEvent(ev);
    }
}
