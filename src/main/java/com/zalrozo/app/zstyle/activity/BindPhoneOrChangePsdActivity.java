/*
 * Runs one form in two modes, picked by the "phone" extra. With a phone number it changes the
 * password: the number is locked and the form calls reqUpdatePassword. Without one it binds a
 * phone: the form calls reqBindMobile and then stores the mobile number the server returns. The
 * code link is enabled by MTextChangedListener only when the phone field holds 11 characters.
 * After a tap, TimeCount runs a 60-second countdown, which is reset early if sending fails.
 * isFromLogin and the "type" extra decide whether leaving also opens ActivityFirstUser.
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

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityFirstUser;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.interfaces.SimpleTextWatcher;
import com.zalrozo.app.zstyle.model.VerifyCodeModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.Locale;

/**绑定手机或修改密码
 */
public class BindPhoneOrChangePsdActivity extends ActivityFrame {

	/**
	 * The injected views are filled by SanBoxViewUtils.inject(this) in onCreate from each
	 * annotation's id, so they stay null until that call.
	 */
	@SanBoxViewInject(R.id.et_phone_number) protected EditText et_phone_number;
	
	@SanBoxViewInject(R.id.et_validate_code) protected EditText et_validate_code;
	
	@SanBoxViewInject(R.id.btn_bind) protected Button btn_bind;
	
	@SanBoxViewInject(R.id.et_psd) private EditText et_psd;
	
	@SanBoxViewInject(R.id.tv_title) protected TextView tv_title;

	@SanBoxViewInject(R.id.tv_get_validate_code) private TextView tv_get_validate_code;
	
	@SanBoxViewInject(R.id.tv_bind) private TextView tv_bind;
	
	@SanBoxViewInject(R.id.tv_area) private TextView tv_area;
	
	@SanBoxViewInject(R.id.tv_area_code) private TextView tv_area_code;
	
	//返回键
	@SanBoxViewInject(value=R.id.rl_back,visibility=View.VISIBLE) private RelativeLayout rl_back;
	@SanBoxViewInject(value=R.id.tv_back,visibility=View.GONE) private TextView tv_back;
	
	/**
	 * The code-link click handler checks this gate. Change mode forces it true; otherwise
	 * MTextChangedListener sets it on every edit of the phone field.
	 */
	private boolean tv_get_validate_code_IsClick =false; 
	/**
	 * When true, closing the screen by back or after a successful bind first runs doFirstLogin.
	 */
	private boolean isFromLogin  ;
	/**
	 * A null value selects bind mode in btn_bind and rl_back.
	 */
	private String phone ;
	
	/**
	 * This timer is created in initView and cancelled in onDestroy, so no pending tick writes to
	 * the views after the screen is gone.
	 */
	private TimeCount timeCount ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		// Injection must come before initView, because initView reads the injected views.
		SanBoxViewUtils.inject(this);
		//用于判断是否首次登陆进行跳转
		isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		if(timeCount != null){
			timeCount.cancel();
		}
		super.onDestroy();
	}
	
	private void initView(){
		
		// The timer runs 60000 ms in total and ticks every 1000 ms; each tick shows the whole
		// seconds left.
		timeCount = new TimeCount(60000, 1000);
		
		phone = getIntent().getStringExtra("phone");
		
		// The listener is added before setText, so a prefilled number also passes through
		// afterTextChanged. A number that is not 11 characters turns the flag false, and the
		// change branch then forces it true again.
		et_phone_number.addTextChangedListener(new MTextChangedListener());
		
		if(phone != null && !TextUtils.isEmpty(phone)){
			et_phone_number.setText(phone);
			// The number is made non-focusable so the prefilled phone cannot be edited in change
			// mode.
			et_phone_number.setFocusable(false);
			tv_title.setText("修改密码");
			btn_bind.setText("提交");
			tv_get_validate_code_IsClick = true;
		} else {
			tv_title.setText("绑定手机");
			btn_bind.setText("绑定");
			tv_bind.setVisibility(View.VISIBLE);
			// The link stays grey and inactive until the listener sees 11 characters.
			tv_get_validate_code.setTextColor(0xff999999);
			tv_get_validate_code_IsClick = false;
		}
		
		tv_area.setText(Locale.getDefault().getDisplayCountry());
	
		// The shown area code comes from the same Utils.getCountryCodes value that the send-code
		// and update requests pass.
		tv_area_code.setText("+" + Utils.getCountryCodes(this));
	}
	
	/************************************************事件************************************************/
	@SanBoxOnClick(R.id.tv_get_validate_code)
	public void tv_get_validate_code(View view){
		// Taps during a countdown are ignored because onTick makes the view unclickable. The flag
		// here only checks the phone length or the mode.
		if(tv_get_validate_code_IsClick) {
			timeCount.start();
			reqSendVerifyCode();
		} 
	}
	
	@SanBoxOnClick(R.id.btn_bind)
	protected void btn_bind(View view){
		// Only the first failing check shows a toast. The mode is then chosen by whether phone is
		// null.
		if(voildate()){
			//绑定手机
			if(phone == null){
				//统计
				TCAgent.onEvent(getApplicationContext(), "绑定手机-立即开通");
				reqBindMobile();
				
			} else {
				reqUpdatePassword();
			}
			
		}
	}
	
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view){
		//统计
		if(phone == null){
			TCAgent.onEvent(getApplicationContext(), "绑定手机-取消");
		}
		
		if(isFromLogin){
			doFirstLogin();
		}
		finish();
	}
	
	/**
	 * The checks run in this order and use trimmed text. For example, phone "123", code "12" and
	 * an empty password show only "验证码少于4位". The phone is checked as non-empty only.
	 */
	protected boolean voildate(){
		boolean isVoildate = false;
		if(TextUtils.isEmpty(et_phone_number.getText().toString().trim())){
			SanBoxToast.makeText(this, "手机号不能为空", 0, SanBoxToast.ToastView.type1).show();
		} else if(et_validate_code.getText().toString().trim().length() < 4){
			SanBoxToast.makeText(this, "验证码少于4位", 0, SanBoxToast.ToastView.type1).show();
		} else if(et_psd.getText().toString().trim().length() < 6){
			SanBoxToast.makeText(this, "密码不少于6位", 0, SanBoxToast.ToastView.type1).show();
		} else {
			isVoildate = true;
		}
		return isVoildate;
	}
	
	/************************************************服务器************************************************/
	/**
	 * 绑定手机
	 */
	private void reqBindMobile(){
		SanBoxService SBService = SanBoxService.getInstance();
		// Fields are sent untrimmed. Unlike the other two requests, no country code is passed.
		SBService.reqBindMobile(this,et_phone_number.getText().toString(),
				et_psd.getText().toString(), 
				et_validate_code.getText().toString(), new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if(ret.isSucess()){	
					VerifyCodeModel verifyCodeModel = Utils.wsConvertData(ret, VerifyCodeModel.class);
					SanBoxToast.makeText(BindPhoneOrChangePsdActivity.this, "绑定手机号成功", 
							0, SanBoxToast.ToastView.type1).show();
					// The stored mobile is the one in the server reply, not the field text.
					SharedPreferenceUtils.addMobile(BindPhoneOrChangePsdActivity.this, verifyCodeModel.getMobile());
					if(isFromLogin){
						doFirstLogin();
					}
					finish();
				} else {
					SanBoxToast.makeText(BindPhoneOrChangePsdActivity.this, ret.getErrorMessage(), 
							0, SanBoxToast.ToastView.type1).show();
				}
			}
		});
	}
	
	/**
	 * 发送验证码
	 */
	private void reqSendVerifyCode(){
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqSendVerifyCode(this,et_phone_number.getText().toString(),
				Utils.getCountryCodes(this), new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				// cancel() does not call onFinish, so it is called by hand to restore the label
				// and clickability at once. On success the countdown keeps running.
				if(!ret.isSucess()){	
					timeCount.cancel();
					timeCount.onFinish();
					SanBoxToast.makeText(BindPhoneOrChangePsdActivity.this, ret.getErrorMessage(), 
							0, SanBoxToast.ToastView.type1).show();
				}
			}
		});
	}
	
	/**
	 *  修改密码
	 */
	private void reqUpdatePassword(){
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqUpdatePassword(this, et_phone_number.getText().toString(), 
				et_psd.getText().toString(), 
				et_validate_code.getText().toString(), 
				Utils.getCountryCodes(this), new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if(ret.isSucess()){	
							SanBoxToast.makeText(BindPhoneOrChangePsdActivity.this, "修改密码成功", 
									0, SanBoxToast.ToastView.type1).show();
							finish();
						} else {
							SanBoxToast.makeText(BindPhoneOrChangePsdActivity.this, ret.getErrorMessage(), 
									0, SanBoxToast.ToastView.type1).show();
						}
					}
				});
	}
	
	/**
	 * 首次登陆跳转
	 */
	private void doFirstLogin(){
		// Only type 1 opens ActivityFirstUser, passing on the "firstLogin" extra (0 if absent).
		// Callers finish this screen afterwards.
		if(getIntent().getIntExtra("type", 0) == 1){
			Intent intent = new Intent(this, ActivityFirstUser.class);
			intent.putExtra("firstLogin", getIntent().getIntExtra("firstLogin", 0));
			startActivity(intent);
		}
	}
	
	/************************************************控件************************************************/
	private class MTextChangedListener extends SimpleTextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// The check is on length only, not digits: 10 or 12 characters disable the link,
			// exactly 11 enable it.
			if(s.length() != 11){
				tv_get_validate_code.setTextColor(0xff999999);
				tv_get_validate_code_IsClick = false;
			} else {
				tv_get_validate_code.setTextColor(0xffa4d323);
				tv_get_validate_code_IsClick = true;
			}
		}
		
	}
	
	private class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {//计时完毕时触发
			// This is also called directly by reqSendVerifyCode when sending fails.
			tv_get_validate_code.setText("获取验证码");
			tv_get_validate_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			// Clickability is turned off on every tick. Integer division gives whole seconds, e.g.
			// 42300 ms shows "42秒".
			tv_get_validate_code.setClickable(false);
			tv_get_validate_code.setText(millisUntilFinished / 1000 +"秒");
		}
	}
}
