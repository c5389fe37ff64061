/*
 * Starts account binding through Sina Weibo via ShareSDK, QQ via the Tencent SDK, and WeChat, and
 * reports the outcome to callbacks. A caller takes the shared instance, sets a BindCallBack, then
 * calls SinaBind or QQBind. The listener classes turn each platform's profile into openid,
 * nickname, avatar, sex code and region for onSuccess, or call onFail. WXBind instead sends a
 * WeChat auth request, marks it in SANBOX, and polls the static WXBindParam.openid every 100 ms
 * until it is non-null, then calls WXBindCallBack.complete.
 */
package com.zalrozo.app.zstyle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.tool.HttpClientUtils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ThreePartBindUtils {
	/**
	 * One lazily created instance. Its fields are reused by every call, so a later bind replaces
	 * the activity, platform and callback state left by an earlier one.
	 */
	private static ThreePartBindUtils instance = null;
	private Tencent mTencent;
	private Activity activity;
	private BindCallBack callBack;
	private WXBindCallBack wxBindCallBack;
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI wxapi;
	private SharedPreferences sharedPreferences;
	private Platform platform;

	private void ThreePartBindUtils() {
	}

	public static ThreePartBindUtils getInstance() {
		if (instance == null) {
			instance = new ThreePartBindUtils();
		}
		return instance;
	}

	/**
	 * Must be set before SinaBind or QQBind, because every listener result goes to this callback.
	 */
	public void setBindCallBack(BindCallBack callBack) {
		this.callBack = callBack;
	}

	public void SinaBind(Activity activity) {
		if (this.activity != activity) {
			this.activity = activity;
		}
		platform = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		platform.setPlatformActionListener(new SinaListener());
		// Clears the stored Weibo account before showUser(null), so an earlier authorization is
		// not reused.
		platform.removeAccount();
		platform.showUser(null);
	}

	public void QQBind(Activity activity) {
		if (this.activity != activity) {
			this.activity = activity;
		}
		mTencent = Tencent.createInstance(QQ_APP_ID, activity
				.getApplicationContext());
		// Logs out first, so the session check below finds no valid session and login runs.
		mTencent.logout(activity);
		// When SSO is unsupported, the activity is cast to ActivityFrame to show a message, so it
		// must be one.
		if (mTencent.isSupportSSOLogin(activity)) {
			if (!mTencent.isSessionValid()) {
				mTencent.login(activity, "all", new BaseUiListener());
			}
		} else {
			((ActivityFrame) activity).showMsg("未安装qq或者版本过低");
		}
	}

	public void WXBind(Activity activity, WXBindCallBack callBack) {
		sharedPreferences = activity.getSharedPreferences(
				SharedPreferenceUtils.SANBOX, Context.MODE_APPEND);
		wxBindCallBack = callBack;
		wxapi = WXAPIFactory.createWXAPI(activity, APP_ID, false);

		wxapi.registerApp(APP_ID);
		boolean isPaySupported = isWXAppInstalledAndSupported(activity, wxapi);
		if (isPaySupported) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("wxtype", 0);// 0为绑定微信
			// ISBIND becomes true before the request is sent, whatever WeChat later answers.
			editor.putBoolean(SharedPreferenceUtils.ISBIND, true);
			editor.commit();
			wxapi.sendReq(req);
			// 轮询等待微信回调写入 openid
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer's thread, starting at once, so complete() is called off
					// the UI thread. A leftover openid would end the wait at once, so
					// WXBindParam.clear() must run before WXBind.
					if (WXBindParam.openid != null) {
						wxBindCallBack.complete();
						timer.cancel();
					}
				}
			}, 0, 100);
		} else {
			((ActivityFrame) activity).showMsg("请安装先微信!");
		}
	}

	private static boolean isWXAppInstalledAndSupported(Activity activity,
			IWXAPI api) {
		// True only when WeChat is installed and its API is supported. Otherwise a warning is
		// logged.
		boolean isPaySupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		if (!isPaySupported) {
			Log.w("iii", "~~~~~~~~~~~~~~微信客户端未安装，请确认");
		}
		return isPaySupported;
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			callBack.onFail();
		}

		@Override
		public void onComplete(Object response) {
			try {
				// If the response has no parsable openid, the exception is printed and no callback
				// method runs.
				JSONObject jsonObj = new JSONObject(response.toString());
				String openid = jsonObj.getString("openid");
				UserInfo userInfo = new UserInfo(activity,
						mTencent.getQQToken());
				// The profile fetch is chained: MyIUiListener carries the openid into the final
				// onSuccess.
				userInfo.getUserInfo(new MyIUiListener(openid));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError arg0) {
			callBack.onFail();
		}
	}

	private class MyIUiListener implements IUiListener {
		private String openid;

		public MyIUiListener(String openid) {
			this.openid = openid;
		}

		@Override
		public void onCancel() {
			callBack.onFail();
		}

		@Override
		public void onComplete(Object response) {
			String city;
			String headimgurl;
			String nickname;
			String sex;
			String country;
			String province;
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				city = HttpClientUtils.parseJSONString(jsonObject, "city");
				headimgurl = HttpClientUtils.parseJSONString(jsonObject,
						"figureurl_qq_1");
				nickname = HttpClientUtils.parseJSONString(jsonObject,
						"nickname");
				country = HttpClientUtils.parseJSONString(jsonObject, "country");
				province = HttpClientUtils.parseJSONString(jsonObject,
						"province");
				String s = HttpClientUtils.parseJSONString(jsonObject, "gender");
				// Only "男" gives "1"; any other gender text gives "2".
				if (s.equals("男")) {
					sex = "1";
				} else {
					sex = "2";
				}
				callBack.onSuccess(openid, nickname, headimgurl, sex, country,
						province, city, BindCallBack.QQ);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError arg0) {
			callBack.onFail();
		}
	}

	private class SinaListener implements PlatformActionListener {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			callBack.onFail();
		}

		@Override
		public void onComplete(Platform platform, int arg1,
				HashMap<String, Object> res) {
			// The location is split on spaces, so "A B" gives province "A" and city "B". A
			// location without a space makes infos[1] throw.
			String[] infos = res.get("location").toString().split(" ");
			String openid = res.get("id").toString();
			String city = infos[1];
			String province = infos[0];
			String headimgurl = res.get("avatar_hd").toString();
			String nickname = res.get("screen_name").toString();
			String s = res.get("gender").toString();
			String sex = null;
			// "m" gives "1" and "f" gives "2". Any other value leaves sex null.
			if (s.equals("m")) {
				sex = "1";
			} else if (s.equals("f")) {
				sex = "2";
			}
			callBack.onSuccess(openid, nickname, headimgurl, sex, null,
					province, city, BindCallBack.SINA);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			callBack.onFail();
		}

	}

	/**
	 * These values are passed as platformWay, the last argument to onSuccess.
	 */
	public interface BindCallBack {
		public static final int QQ = 1;
		public static final int SINA = 3;

		void onSuccess(String openid, String nickname, String headimgurl,
				String sex, String country, String province, String city,
				Integer platformWay);

		void onFail();
	}

	public interface WXBindCallBack {
		void complete();
	}
}
