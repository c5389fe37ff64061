/*
 * Lets the user pick one of three roles and sends the matching role code to the server for each
 * choice through updateUserInfo. Choosing mother or father opens SelectionStateActivity with the
 * role name and the incoming babyId. Choosing other posts a SelectCharacterEvent and closes the
 * activities stacked above the first one. initView fills the view fields before bindListener
 * attaches this class as their click handler.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.event.SelectCharacterEvent;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

public class SelectCharacterActivity extends ActivityFrame implements
		View.OnClickListener {

	private TextView tv_title;
	private RelativeLayout rl_back;
	private RelativeLayout rl_mother, rl_father, rl_other;
	private String babyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_character);
		// initView must run before bindListener, because the listeners are set on the fields it
		// fills and would otherwise hit null views.
		initView();
		bindData();
		bindListener();

	}

	private void bindData() {

		// Kept as the raw extra string, null when the caller sent none, and passed unchanged to
		// the next screen.
		babyId = getIntent().getStringExtra("babyId");
	}

	private void bindListener() {
		rl_back.setOnClickListener(this);
		rl_mother.setOnClickListener(this);
		rl_father.setOnClickListener(this);
		rl_other.setOnClickListener(this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_mother = (RelativeLayout) findViewById(R.id.rl_mother);
		rl_father = (RelativeLayout) findViewById(R.id.rl_father);
		rl_other = (RelativeLayout) findViewById(R.id.rl_other);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_title.setText("角色选择");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_mother:
			Intent pregant = new Intent(SelectCharacterActivity.this,
					SelectionStateActivity.class);
			pregant.putExtra("juese", "mother");
			pregant.putExtra("babyId", babyId);
			startActivity(pregant);
			// The role update starts after the next screen is launched and finishes on its own;
			// its result does not hold up navigation.
			updateUserInfo("1002");
			break;

		case R.id.rl_father:
			Intent lover = new Intent(SelectCharacterActivity.this,
					SelectionStateActivity.class);
			lover.putExtra("juese", "father");
			lover.putExtra("babyId", babyId);
			startActivity(lover);
			updateUserInfo("1001");
			break;
		case R.id.rl_other:
			EventBus.getDefault().post(new SelectCharacterEvent("", "other"));
			updateUserInfo("1000");
			// Starts at index 1, so the entry at index 0 stays open; with four entries, indexes 1,
			// 2 and 3 are finished.
			for (int i = 1; i < activityList.size(); i++) {
				activityList.get(i).finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the role code to the server. A failed reply is reported to the user.
	 */
	private void updateUserInfo(String role) {
		String token = SharedPreferenceUtils.getToken(this);
		SanBoxService service = SanBoxService.getInstance();
		service.reqUpdateRole(this, token, role, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				// A successful save needs no action here; only failure produces feedback.
				if (ret.isSucess()) {
					
				} else {
					Toast.makeText(getApplicationContext(), "角色保存失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
