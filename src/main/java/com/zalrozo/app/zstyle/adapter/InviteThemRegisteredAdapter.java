/*
 * Lists contacts who already have accounts, each row showing avatar, nickname, name and a follow
 * toggle. getView stores the row's numeric id in the holder's data field, and the holder's click
 * handlers read it to follow, unfollow or open that user's detail page. Follow results are written
 * back into the row maps under isAttention. getView reads that entry to label the button, so the
 * state survives row recycling.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.AddressBookMain;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;
import java.util.Map;

public class InviteThemRegisteredAdapter extends SanBoxAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> mList;
	private String uid;
	private Boolean isAttention;
	private AddressBookMain model;

	@SuppressWarnings("unchecked")
	public InviteThemRegisteredAdapter(Activity activity, List list) {
		super(activity, list);
		inflater = LayoutInflater.from(activity);
		mList = list;

	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		RegisteredHolder registeredHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_registered, null);
			registeredHolder = new RegisteredHolder();
			SanBoxViewUtils.inject(registeredHolder, view);
			view.setTag(registeredHolder);
		} else {
			registeredHolder = (RegisteredHolder) view.getTag();
		}
		// 网络连接图片
		Utils.loadImageAll((String) mList.get(position).get("headimgurl"), registeredHolder.iv, 64);

		String id = mList.get(position).get("id") + "";
		Log.i("11111111", "name=" + mList.get(position).get("name"));

		// A row without a nickname falls back to 闪闪 plus its id, so id 42 shows 闪闪42.
		if (mList.get(position).get("nickname") == null) {
			registeredHolder.nickName.setText("闪闪" + id);
		} else {
			registeredHolder.nickName.setText(mList.get(position).get("nickname") + "");
		}

		registeredHolder.Name.setText(mList.get(position).get("name") + "");
		// data carries the row's user id for the click handlers, so the id entry must parse as an
		// int.
		registeredHolder.data = Integer.parseInt(mList.get(position).get("id").toString());

		// Compared by reference: showAttention stores Integer.valueOf(0), the cached boxed zero,
		// so rows it resets to 0 show the follow label; any other value shows 已关注.
		if (mList.get(position).get("isAttention") == Integer.valueOf(0)) {
			registeredHolder.rbtn.setText("+ 关注");
		} else {
			registeredHolder.rbtn.setText("已关注");
		}

		return view;
	}

	// 自定义组件
	public class RegisteredHolder extends SanBoxHold {

		@SanBoxViewInject(R.id.touxiang)
		private ImageView iv;

		@SanBoxViewInject(R.id.nickname)
		private TextView nickName;

		@SanBoxViewInject(R.id.name)
		private TextView Name;

		@SanBoxViewInject(R.id.rbtn)
		private Button rbtn;

		@SanBoxOnClick(R.id.rbtn)
		public void rbtn(View v) {
			TCAgent.onEvent(activity, "通讯录好友-关注");
			 
			SanBoxService SBService = SanBoxService.getInstance();
			
			// The id is copied before any dialog or request, so the callbacks act on the user that
			// was clicked even if this holder is rebound to another row meanwhile.
			final int uid = (Integer) data;
			// Whether to unfollow or follow depends on the button's current label, not on the list
			// data.
			if (rbtn.getText().equals("已关注")) {
				SanBoxDialog.Builder builder = new SanBoxDialog.Builder(activity);
				builder.setTitle("真的要取消关注?");
				// The negative slot carries the confirm label and sends the unfollow request; the
				// dialog closes only when that request completes, whether or not it succeeded.
				builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						SanBoxService SBService = SanBoxService.getInstance();
						SBService.reqCencleAttention(activity, uid, new RequestCallback() {
							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
									isAttention = false;
									showAttention(uid, 0, "+ 关注");
								}
								dialog.dismiss();
							}
						});

					}
				});
				builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {
				SBService.reqAttention(activity, uid, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showAttention(uid, 1, "已关注");
						}
					}
				});
			}
		}

		/**
		 * Records the follow state of user uid in the list, and shows label on this row while it
		 * still shows that user.
		 */
		private void showAttention(int uid, int attention, String label) {
			// Every map with a matching id is updated, so getView restores the right label when
			// that user's row is drawn again.
			for (Map<String, Object> item : mList) {
				if (Integer.parseInt(item.get("id").toString()) == uid) {
					item.put("isAttention", Integer.valueOf(attention));
				}
			}
			// The label changes only if this holder still shows uid; a recycled holder now bound
			// to another user keeps its own label.
			if (Integer.valueOf(uid).equals(data)) {
				rbtn.setText(label);
			}
		}

		@SanBoxOnClick(R.id.touxiang)
		public void iv(View v) {
			TCAgent.onEvent(activity, "通讯录好友-他人主页");
			Intent intent = new Intent(activity, ActivityStickUserDetails.class);
			intent.putExtra("uid", Integer.parseInt(data+""));
			activity.startActivity(intent);
		}

	}

}
