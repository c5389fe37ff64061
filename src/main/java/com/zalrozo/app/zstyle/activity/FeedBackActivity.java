/*
 * Feedback form whose send button in the title bar reads the content and contact fields. Content
 * that is blank after trimming is rejected with a toast; otherwise both fields go to
 * SanBoxService.reqGiveAdvice. On success the activity shows a toast and closes; on auth failure
 * it opens the login screen and stays open. The back button just finishes.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class FeedBackActivity extends ActivityFrame {

	@SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(text = R.string.m, value = R.id.tv_back)
	private TextView tv_back;
	@SanBoxViewInject(text = R.string.feedback, value = R.id.tv_title)
	private TextView tv_title;
	/**
	 * Made visible by injection; taps on it go to rl_right.
	 */
	@SanBoxViewInject(value = R.id.rl_right, visibility = View.VISIBLE)
	private RelativeLayout rl_right;
	@SanBoxViewInject(text = R.string.send, value = R.id.tv_right)
	private TextView tv_right;

	@SanBoxViewInject(R.id.et_contact_info)
	private EditText et_contact_info;
	@SanBoxViewInject(R.id.et_content)
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		SanBoxViewUtils.inject(this);
	}

	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view) {
		finish();
	}

	@SanBoxOnClick(R.id.rl_right)
	public void rl_right(View view) {
		String content = et_content.getText().toString();
		String contactInfo = et_contact_info.getText().toString();
		// Trimming makes whitespace-only content count as empty. The untrimmed text is what gets
		// sent, and contact info is not checked, so it may be empty.
		if(TextUtils.isEmpty(content.trim())){
			SanBoxToast.makeText(this, "不评价点什么吗~", 1,SanBoxToast.ToastView.type1).show();
			return;
		}
		reqGiveAdvice(content, contactInfo);

	}

	private void reqGiveAdvice(String content, String contactInfo) {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqGiveAdvice(this, content, contactInfo, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				// A reply that is neither success nor auth failure shows nothing and leaves the
				// form as it is.
				if (ret.isSucess()) {
					SanBoxToast.makeText(FeedBackActivity.this, "发送成功", 1, SanBoxToast.ToastView.type1).show();
					finish();
				} else if (ret.isAuthFail()) {
					Intent intent = new Intent(FeedBackActivity.this, ActivityLogin.class);
					startActivity(intent);
				}
			}

		});
	}
}
