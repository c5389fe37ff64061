/*
 * Opens a one-to-one chat screen. It reads the peer's IM name, nickname and head image URL from
 * the Intent extras, fills the title, head and status views, and checks whether the Easemob client
 * is logged in. The view fields are bound by SanBoxViewUtils.inject, so they can be used only
 * after onCreate has run it. The send handler only checks the typed text and the login state, and
 * shows a prompt when either check fails.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

/**
 * 私信 with one user: "userId" (IM name), "chatName" (nickname), "oUrl" (head image). The messages
 * go through the chat service (Easemob); without its login nothing can be sent.
 */
public class SmallTalkActivity extends ActivityFrame {
	@SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(R.id.tv_title)
	private TextView tv_title;
	@SanBoxViewInject(R.id.iv_head)
	private ImageView iv_head;
	@SanBoxViewInject(R.id.tv_status)
	private TextView tv_status;
	@SanBoxViewInject(R.id.et_content)
	private EditText et_content;

	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_small_talk);
		// Runs after setContentView, so the annotated ids are bound against the layout that was
		// just inflated.
		SanBoxViewUtils.inject(this);
		userId = getIntent().getStringExtra("userId");
		String chatName = getIntent().getStringExtra("chatName");
		// Falls back to the IM name when no nickname extra was passed; if both extras are missing,
		// setText gets null.
		tv_title.setText(chatName != null ? chatName : userId);
		Utils.displayHead(getIntent().getStringExtra("oUrl"), iv_head);
		// The status is decided once, at creation, and is not updated if the login state changes
		// while the screen is open.
		tv_status.setText(EMChat.getInstance().isLoggedIn() ? "暂无消息" : "聊天服务未连接");
	}

	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View v) {
		finish();
	}

	@SanBoxOnClick(R.id.tv_send)
	public void tv_send(View v) {
		// Whitespace-only input counts as empty, so "  " gets the 请输入内容 prompt; with text and a
		// logged-in client, neither branch runs and nothing is shown.
		if (et_content.getText().toString().trim().equals("")) {
			showMsg("请输入内容");
		} else if (!EMChat.getInstance().isLoggedIn()) {
			showMsg("聊天服务未连接，消息未发送");
		}
	}
}
