/*
 * Edits the user's intro text: the intro extra pre-fills the field, and pressing the top-right
 * button stores non-empty text in the static ActivityUserInfo.intros before closing. Back closes
 * without storing anything.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityUserInfo;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class MyIntroActivity extends ActivityFrame implements View.OnClickListener {

	@SanBoxViewInject(R.id.rl_back)
	private RelativeLayout rl_back;
	@SanBoxViewInject(R.id.tv_title)
	private TextView tv_title;
	@SanBoxViewInject(R.id.tv_top_right)
	private TextView tv_top_right;
	@SanBoxViewInject(R.id.et_intro)
	private EditText et_intro;
	private String intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		// Called after setContentView and before initView, which uses the annotated fields.
		SanBoxViewUtils.inject(this);
		
		initView();
		bindData();
		bindListener();
	}

	private void bindData() {
		intro = getIntent().getStringExtra("intro");
		et_intro.setText(intro);
		
	}

	private void initView() {
		rl_back.setVisibility(View.VISIBLE);
		tv_top_right.setVisibility(View.VISIBLE);
		tv_title.setText("修改个人说明");
		tv_top_right.setText("完成");

	}

	private void bindListener() {
		rl_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_top_right:
			// Empty text leaves ActivityUserInfo.intros unchanged; both cases close the screen.
			if (et_intro.getText() != null && !et_intro.getText().toString().equals("")) {
				ActivityUserInfo.intros =  et_intro.getText().toString();
			}
			finish();
			break;
		default:
			break;
		}
	}

}
