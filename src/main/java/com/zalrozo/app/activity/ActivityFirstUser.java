/*
 * Suggests accounts to follow on the first login and submits the chosen ones. onCreate starts
 * loading the list, then leaves for the home page and finishes when the firstLogin extra is
 * missing or 0. The list response fills stickUsers and a flags map from list index to selected,
 * with every entry starting true. Row taps flip those flags, and the next button sends the ids
 * still selected before moving on to ActivityFirstUserInfo.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterFirstkUsers;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首次登陆关注页
 * 
 */
public class ActivityFirstUser extends ActivityFrame implements
		AdapterView.OnItemClickListener {

	private TextView tv_back, tv_title, tv_top_right;
	private ListView lv_user;
	private AdapterFirstkUsers adapterFirstkUsers;
	private List<ModelStickUser> stickUsers;
	private View view_top;
	private Intent intent;
	private int firstLogin;
	/**
	 * Keys are zero-based indexes into stickUsers, so they run one behind ListView positions
	 * because of the header row.
	 */
	private Map<Integer, Boolean> flags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_stickusers);
		initView();
		bindData();
		bindListener();
		intent = getIntent();
		// The list request is already sent by this point; with firstLogin 0 the screen finishes
		// regardless.
		firstLogin = intent.getIntExtra("firstLogin", 0);
		if(firstLogin==0){
			openActivity(ActivityFirstUser.this, ActivityHomePageFragment.class);
			finish();
		}

	}

	private void bindListener() {
		tv_top_right.setOnClickListener(this);
		lv_user.setOnItemClickListener(this);
	}

	private void bindData() {
		tv_back.setVisibility(View.GONE);
		tv_title.setText("关注闪闪之星");
		tv_top_right.setText("下一步");

		// The header takes position 0, which is why onItemClick subtracts one.
		lv_user.addHeaderView(view_top);

		Map<String, Object> map = new HashMap<String, Object>();

		flags = new HashMap<Integer, Boolean>();
		Utils.wsReq("firstAttentionList", map, this, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				stickUsers = Utils.wsConvertResults(ret, ModelStickUser.class);

				for (int i = 0; i < stickUsers.size(); i++) {
					flags.put(i, true);
				}

				adapterFirstkUsers = new AdapterFirstkUsers(
						ActivityFirstUser.this, stickUsers, flags);
				lv_user.setAdapter(adapterFirstkUsers);
				lv_user.setDividerHeight(0);
			}

		});

	}

	private void initView() {
		view_top = LayoutInflater.from(this).inflate(
				R.layout.item_first_user_top, null);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		lv_user = (ListView) findViewById(R.id.lv_user);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_right:
			StringBuffer sb = new StringBuffer("");
			int j = 0;
			// Until the list arrives flags is empty, so j stays 0 and the user simply moves on.
			// Selected ids 5 and 7 give "5,7," with a trailing comma and j = 2.
			for (int i = 0; i < flags.size(); i++) {
				if (flags.get(i)) {
					sb.append(stickUsers.get(i).getId());
					sb.append(",");
					j++;
				}
			}
			if (j > 0) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uids", sb.toString());
				// Copied into a final local so the callback can report how many were followed.
				final int s = j;
				Utils.wsReq("firstAttention", map, this, new RequestCallback() {

					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showMsg("成功关注" + s + "个达人");
							openActivity(ActivityFirstUser.this,
									ActivityFirstUserInfo.class);
							finish();
						} else if (ret.isAuthFail()) {
							openActivity(ActivityFirstUser.this,
									ActivityLogin.class);
						} else {
							showMsg(ret.getErrorMessage());
						}
					}
				});
			} else {
				openActivity(ActivityFirstUser.this,
						ActivityFirstUserInfo.class);
				finish();
			}
			break;

		}
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		AdapterFirstkUsers.ViewHolder holder = (AdapterFirstkUsers.ViewHolder) arg1.getTag();
		// Rows without a ViewHolder tag are ignored.
		if (holder == null) {
			return;
		}
		if (holder.cb.isChecked()) {
			holder.cb.setChecked(false);
			// Position 3 maps to flags key 2, the third suggested user.
			flags.put(arg2 - 1, false);
		} else {
			holder.cb.setChecked(true);
			flags.put(arg2 - 1, true);
		}
	}
}
