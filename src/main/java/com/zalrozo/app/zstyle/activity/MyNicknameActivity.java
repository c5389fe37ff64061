/*
 * Edits the user's nickname: the nickname extra pre-fills the field with the cursor at its end and
 * the keyboard shown, and the top-right button copies non-empty text into the static
 * ActivityUserInfo.nicknames before closing. The reader of that static field sees the new value;
 * back closes without saving.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityUserInfo;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class MyNicknameActivity extends ActivityFrame implements View.OnClickListener {

	@SanBoxViewInject(R.id.rl_back)
	private RelativeLayout rl_back;
	@SanBoxViewInject(R.id.tv_title)
	private TextView tv_title;
	@SanBoxViewInject(R.id.tv_top_right)
	private TextView tv_top_right;
	@SanBoxViewInject(R.id.et_nickname)
	private EditText et_nickname;

	private String nickname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_nickname);
		SanBoxViewUtils.inject(this);
		
		// Asks for the keyboard to be visible on entry and for the layout to resize above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		initView();
		// bindData must run before bindListener, which reads nickname to pre-fill the field.
		bindData();
		bindListener();
	}

	private void bindData() {
		nickname = getIntent().getStringExtra("nickname");
	}

	private void bindListener() {
		rl_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		
		if (nickname != null) {
			et_nickname.setText(nickname);
			// Places the cursor after the last character so typing appends to the existing name.
			et_nickname.setSelection(nickname.length());
			et_nickname.requestFocus();   
		}
	}
	
	

	private void initView() {
		rl_back.setVisibility(View.VISIBLE);
		tv_top_right.setVisibility(View.VISIBLE);
		tv_title.setText("修改昵称");
		tv_top_right.setText("完成");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_top_right:
			// Empty text leaves ActivityUserInfo.nicknames unchanged; the screen closes either
			// way.
			if (et_nickname.getText()!=null && !et_nickname.getText().toString().equals("")) {
				ActivityUserInfo.nicknames = et_nickname.getText().toString();
			}
			finish();
			break;
		default:
			break;
		}
	}
}
