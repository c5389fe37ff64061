/*
 * Collects a nickname and sex, prefilled from the "SanBox" preferences. 完成 requires both, then
 * sends them to updateUserInfo with the stored intro and empty location fields. Only an accepted
 * request stores them locally and goes home; an auth failure opens ActivityLogin instead. 跳过 goes
 * home without sending anything.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 完善资料, the last page of a first login: nickname and sex (updateUserInfo, as ActivityUserInfo
 * sends it), then home. It may be skipped.
 */
public class ActivityFirstUserInfo extends ActivityFrame {
	private TextView tv_back, tv_title, tv_top_right;
	private EditText et_nickname;
	private RadioButton rb_boy, rb_girl;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_user_info);
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		rb_boy = (RadioButton) findViewById(R.id.rb_boy);
		rb_girl = (RadioButton) findViewById(R.id.rb_girl);
		tv_back.setText("跳过");
		tv_title.setText("完善资料");
		tv_top_right.setText("完成");
		// An empty box when no nickname is stored.
		et_nickname.setText(sharedPreferences.getString("nickname", ""));
		String sex = sharedPreferences.getString("sex", "");
		// Sex is stored as "1" or "2"; any other value leaves both buttons unchecked, so a choice
		// is needed before saving.
		rb_boy.setChecked("1".equals(sex));
		rb_girl.setChecked("2".equals(sex));
		tv_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			goHome();
			break;
		case R.id.tv_top_right:
			final String nickname = et_nickname.getText().toString().trim();
			// Maps the buttons back to the same codes, with "" meaning neither is checked.
			final String sex = rb_boy.isChecked() ? "1" : rb_girl.isChecked() ? "2" : "";
			if (nickname.equals("") || sex.equals("")) {
				showMsg("昵称和性别不能为空！");
				break;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("nickname", nickname);
			map.put("sex", sex);
			// The stored intro is resent unchanged, and the location fields go as empty strings.
			map.put("intro", sharedPreferences.getString("intro", ""));
			map.put("country", "");
			map.put("province", "");
			map.put("city", "");
			map.put("addr", "");
			Utils.wsReq("updateUserInfo", map, this, new RequestCallback() {
				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						// Preferences change only after the server accepted the values, so a
						// failed request keeps the old local nickname and sex.
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("nickname", nickname);
						editor.putString("sex", sex);
						editor.commit();
						showMsg("保存成功");
						goHome();
					} else if (ret.isAuthFail()) {
						openActivity(ActivityFirstUserInfo.this, ActivityLogin.class);
					} else {
						showMsg(ret.getErrorMessage());
					}
				}
			});
			break;
		}
		super.onClick(v);
	}

	/**
	 * Finishing after starting home takes this page off the back stack.
	 */
	private void goHome() {
		openActivity(this, ActivityHomePageFragment.class);
		finish();
	}
}
