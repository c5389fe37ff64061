/*
 * Password-reset screen built on the registration layout. The user types a phone number, requests
 * a verification code, then submits the number, the code and a new password. The code button only
 * works once the number is 11 characters long. Two AsyncTasks post form-encoded requests that
 * carry the Utils.initInfo fields and the country code, and read the error code and message from
 * the JSON reply; their onPostExecute then reacts on the UI thread. A 60-second TimeCount locks
 * the code button; a code request starts it and a failed reply resets it.
 */
package com.zalrozo.app.activity;

import android.content.Context;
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
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.event.FinshLoginActivity;
import com.zalrozo.app.zstyle.interfaces.SimpleTextWatcher;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import de.greenrobot.event.EventBus;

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

public class ActivityUpdatePassword extends ActivityFrame {
	RelativeLayout rl_back;
	TextView tv_back, tv_title, tv_right, tv_area,tv_area_code;
	String url_getVerificationCode = SanBoxUrl.Url + "/app/rest/ws/req/sendVerifyCode?";
	String url_updatePassword = SanBoxUrl.Url + "/app/rest/ws/req/updatePassword?";

	String verifyCode, mobile_number, password;
	EditText et_mobile_number, et_password, et_yanzhengma;
	Button btn_registration;
	SharedPreferences sharedPreferences;
	TextView get_yanzhengma;
	/**
	 * Created in onCreate with a 60000 ms total and 1000 ms ticks. It is cancelled in onDestroy so
	 * that no tick updates the label after the screen is gone.
	 */
	private TimeCount timeCount;// 验证时间倒计时
	/**
	 * Written only by MTextChangedListener: true exactly while the phone field holds 11
	 * characters. It starts false, so tapping the code button before typing sends nothing.
	 */
	private boolean tv_get_validate_code_IsClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		timeCount = new TimeCount(60000, 1000);
		initView();
		bindListener();
		et_mobile_number.setInputType(InputType.TYPE_CLASS_PHONE);
		et_yanzhengma.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	protected void onDestroy() {
		timeCount.cancel();
		super.onDestroy();
	}

	private void bindListener() {
		get_yanzhengma.setOnClickListener(this);
		btn_registration.setOnClickListener(this);
		et_mobile_number.addTextChangedListener(new MTextChangedListener());
		rl_back.setOnClickListener(this);
	}

	private void initView() {
		sharedPreferences = getSharedPreferences("SanBox",
				Context.MODE_APPEND);
		get_yanzhengma = (TextView) findViewById(R.id.get_yanzhengma);
		et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
		et_password = (EditText) findViewById(R.id.et_password);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		btn_registration = (Button) findViewById(R.id.btn_registration);
		btn_registration.setText("更新密码");

		/* 下面部分不要动 */
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area_code = (TextView) findViewById(R.id.tv_area_code);
		/* 上面部分不要动 */
		get_yanzhengma.setTextColor(0xff999999);
		et_mobile_number.setHintTextColor(getResources().getColor(R.color.v_grey));
		et_password.setHintTextColor(getResources().getColor(R.color.v_grey));
		et_yanzhengma.setHintTextColor(getResources().getColor(R.color.v_grey));
		tv_back.setVisibility(View.GONE);
		rl_back.setVisibility(View.VISIBLE);
		tv_title.setText("忘记密码");
		// The country name comes from the default locale. The "+"-prefixed code comes from the
		// same Utils.getCountryCodes value that both requests send as "country".
		tv_area.setText(Locale.getDefault().getDisplayCountry());
		tv_area_code.setText("+"+Utils.getCountryCodes(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.get_yanzhengma:
			// The timer starts before the request so the button locks at once. Its onTick makes
			// the view non-clickable, so a second tap cannot start a second request while the
			// countdown runs.
			if (tv_get_validate_code_IsClick) {
				timeCount.start();
				AsyncGetVerificationCode getVerificationCode = new AsyncGetVerificationCode();
				getVerificationCode.execute();
			}

			break;
		case R.id.btn_registration:
			// The field values are copied into activity fields when the button is pressed, and
			// AsyncUpdatePassword sends these copies. This also replaces any verifyCode the code
			// request stored, so the typed code is the one sent.
			mobile_number = et_mobile_number.getText().toString();
			verifyCode = et_yanzhengma.getText().toString();
			password = et_password.getText().toString();
			// getText().toString() does not return null, so in practice each test is an
			// empty-string check. One blank field shows the message and skips the request.
			if (mobile_number == null || mobile_number.equals("")
					|| verifyCode == null || verifyCode.equals("")
					|| password == null || password.equals("")) {
				showMsg("请输入完整信息!");
				break;
			}
			AsyncUpdatePassword asyncUpdatePassword = new AsyncUpdatePassword();
			asyncUpdatePassword.execute();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	private class MTextChangedListener extends SimpleTextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Only a length of exactly 11 enables the button. Example: 10 characters gives grey
			// and false, the 11th gives green and true, and a 12th turns it grey again.
			if (s.length() != 11) {
				get_yanzhengma.setTextColor(0xff999999);
				tv_get_validate_code_IsClick = false;
			} else {
				get_yanzhengma.setTextColor(0xffA4D323);
				tv_get_validate_code_IsClick = true;
			}
		}
	}

	/**
	 * doInBackground fills errorCode and errorMessage, and onPostExecute reads them afterwards, as
	 * AsyncTask orders the two. If an exception happens before the JSON is parsed, errorCode stays
	 * 0 and errorMessage stays empty, so onPostExecute shows the network toast.
	 */
	class AsyncGetVerificationCode extends AsyncTask<String, Void, String> {
		String result = "false";
		int errorCode = 0;
		String errorMessage = "";

		protected void onPreExecute() {

			super.onPreExecute();
		};

		@Override
		protected String doInBackground(String... params) {

			HttpParams httpParams = new BasicHttpParams();
			// Both the connect and the read timeout are 5000 ms, so a server that does not answer
			// ends in the exception path after about 5 seconds.
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);

			HttpClient client = new DefaultHttpClient(httpParams);

			HttpPost post = new HttpPost();

			try {
				post.setURI(new URI(url_getVerificationCode));

				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				Utils.initInfo(nameValuePair, ActivityUpdatePassword.this);
				// This reads the phone field's text at the moment the request runs, not a copy
				// taken at the click.
				nameValuePair.add(new BasicNameValuePair("mobile", et_mobile_number.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("country", Utils
						.getCountryCodes(ActivityUpdatePassword.this)));// 国家代码
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						nameValuePair, "UTF-8");

				post.setEntity(formEntity);
				HttpResponse response = client.execute(post);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				// The lines are joined without separators, which is enough for a JSON body.
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				while ((line = reader.readLine()) != null) {
					strBuffer.append(line);
				}

				// JSON数据处理
				JSONObject jsonData = new JSONObject(strBuffer.toString());
				errorCode = Utils.getErrorCode(jsonData);
				errorMessage = Utils.getErrorMessage(jsonData);

				// errorCode and errorMessage are already set before this line. If "data" or
				// "verifyCode" is missing, the JSONException skips only the rest of the block, and
				// onPostExecute still branches on the parsed code.
				JSONObject jorbj = jsonData.getJSONObject("data");
				verifyCode = jorbj.getString("verifyCode");
				result = "true";
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block releases the client's connections on success and on any
				// exception.
				client.getConnectionManager().shutdown();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// On code 9000 nothing is shown and the countdown keeps running. On 2000 the login
			// screen is opened. Any other code resets the button.
			if (errorCode == 9000) {
				// 发送成功，无需提示
			} else if (errorCode == 2000) {
				openActivity(ActivityUpdatePassword.this, ActivityLogin.class);
			} else {
				// cancel() on its own does not call onFinish. Calling onFinish directly restores
				// the label and makes the button clickable again at once.
				timeCount.cancel();// 重置倒计时
				timeCount.onFinish();
				if(errorMessage.equals("")){
					SanBoxToast.makeText(ActivityUpdatePassword.this, "请检查网络",
							0, SanBoxToast.ToastView.type1).show();
				}else{
					SanBoxToast.makeText(ActivityUpdatePassword.this, errorMessage,
							0, SanBoxToast.ToastView.type1).show();
				}
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Same request, read and error pattern as AsyncGetVerificationCode, sending the values
	 * captured in onClick. onPostExecute decides from errorCode alone.
	 */
	class AsyncUpdatePassword extends AsyncTask<String, Void, String> {
		String result = "false";
		int errorCode = 0;
		String errorMessage = "";

		protected void onPreExecute() {

			super.onPreExecute();
		};

		@Override
		protected String doInBackground(String... params) {

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);

			HttpClient client = new DefaultHttpClient(httpParams);

			HttpPost post = new HttpPost();

			try {
				post.setURI(new URI(url_updatePassword));

				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				Utils.initInfo(nameValuePair, ActivityUpdatePassword.this);
				nameValuePair.add(new BasicNameValuePair("mobile",
						mobile_number));
				nameValuePair.add(new BasicNameValuePair("password", password));
				nameValuePair.add(new BasicNameValuePair("verifyCode",
						verifyCode));
				nameValuePair.add(new BasicNameValuePair("country", Utils
						.getCountryCodes(ActivityUpdatePassword.this)));// 国家代码
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						nameValuePair, "UTF-8");

				post.setEntity(formEntity);
				HttpResponse response = client.execute(post);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				while ((line = reader.readLine()) != null) {
					strBuffer.append(line);
				}

				// JSON数据处理
				JSONObject jsonData = new JSONObject(strBuffer.toString());
				errorCode = Utils.getErrorCode(jsonData);
				errorMessage = Utils.getErrorMessage(jsonData);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// The sticky post keeps the FinshLoginActivity event in EventBus, so a subscriber that
			// registers later still receives it. Then this screen closes.
			if (errorCode == 9000) {
				SanBoxToast.makeText(ActivityUpdatePassword.this, "密码更新成功", 0,
						SanBoxToast.ToastView.type1).show();
				EventBus.getDefault().postSticky(new FinshLoginActivity());
				finish();
			} else if (errorCode == 2000) {
				openActivity(ActivityUpdatePassword.this, ActivityLogin.class);
			} else {
				// Unlike a failed code request, this branch leaves the countdown as it is.
				if(errorMessage.equals("")){
					SanBoxToast.makeText(ActivityUpdatePassword.this, "请检查网络",
							0, SanBoxToast.ToastView.type1).show();
				}else{
					SanBoxToast.makeText(ActivityUpdatePassword.this, errorMessage,
							0, SanBoxToast.ToastView.type1).show();
				}
				
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Drives the code button's label. Example: onTick(45300) sets it to "45秒" and keeps it
	 * unclickable, and onFinish puts back "获取验证码" and makes it clickable.
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			get_yanzhengma.setText("获取验证码");
			get_yanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			get_yanzhengma.setClickable(false);
			get_yanzhengma.setText(millisUntilFinished / 1000 + "秒");

		}

	}

//	当 edittext 获取焦点后，关闭软键盘事件。

	
	public boolean isClickEt(View v, MotionEvent event) {
		// Returns true only when v is an EditText and the touch lies strictly outside its window
		// bounds. A null or non-EditText view gives false. Example: a field at left 40, top 300,
		// 600 wide, 100 high: a touch at (50, 350) gives false, and one at (50, 450) fails y < 400
		// and gives true. Points on the edge count as outside.
		boolean flag = false;
		boolean isEditText = v != null && v instanceof EditText;
		if (isEditText) {
			int location[] = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (!(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom)) {// 点击的不是输入框区域
				flag = true;
			}
		}
		return flag;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN can hide the keyboard. It is hidden when the touch falls outside the
		// focused EditText, and the event is still dispatched so the touched view receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isClickEt(v, ev)) {
				InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}

			return super.dispatchTouchEvent( ev );//必不可少， 否则所有的组件都不会有touch事件
		} else {
			 // Other actions go to the window first and fall back to onTouchEvent when no view
			 // consumes them.
			 return getWindow().superDispatchTouchEvent( ev ) || onTouchEvent( ev );
		}

	}
}
