/*
 * Sends a typed reply to one message. onCreate reads the message id from the intent and finds the
 * views; a tap on the title bar's right button posts the trimmed text through Utils.wsReq as a
 * replyMessage call. The button stays disabled while the request runs and is enabled again in the
 * callback. On success the callback closes the screen, on an auth failure it opens the login
 * screen, and otherwise it shows the server's error.
 */
package com.zalrozo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 回复: answers the message "msgId" (a comment or like notice); the server posts the answer as a
 * comment to its sender on the same course or work.
 */
public class ActivityReply extends ActivityFrame {
	private TextView tv_top_right;
	private EditText et_content;
	private int msgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		// A missing extra gives 0, which is then sent as the message id.
		msgId = getIntent().getIntExtra("msgId", 0);
		titleBar("取消", "回复", "发送");
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_right:
			String content = et_content.getText().toString().trim();
			if (content.equals("")) {
				showMsg("请输入要回复的内容!");
				break;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msgId", msgId);
			map.put("content", content);
			// Blocks a second send until the callback has run, whatever its result.
			tv_top_right.setClickable(false);
			Utils.wsReq("replyMessage", map, this, new RequestCallback() {
				@Override
				public void complete(WsResult ret) {
					tv_top_right.setClickable(true);
					if (ret.isSucess()) {
						showMsg("回复成功");
						Utils.closeKeyboard(ActivityReply.this, et_content);
						finish();
					} else if (ret.isAuthFail()) {
						openActivity(ActivityReply.this, ActivityLogin.class);
					} else {
						showMsg(ret.getErrorMessage());
					}
				}
			});
			break;
		}
		// Every click, the send included, is passed on to ActivityFrame.onClick after the switch.
		super.onClick(v);
	}
}
