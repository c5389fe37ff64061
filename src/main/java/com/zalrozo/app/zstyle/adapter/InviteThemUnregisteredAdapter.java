/*
 * Lists contacts without accounts, each with an invite button that opens an SMS composer. getView
 * stores the row's mobile number in the holder's data field and shows the contact name, and the
 * click handler reads that number to address the message.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;
import java.util.Map;

public class InviteThemUnregisteredAdapter extends SanBoxAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> listName;


	@SuppressWarnings("unchecked")
	public InviteThemUnregisteredAdapter(Activity activity, List list) {
		super(activity, list);
		listName = list;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		UnregisteredHolder unregisteredHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_unregistered, null);
			unregisteredHolder = new UnregisteredHolder();
			SanBoxViewUtils.inject(unregisteredHolder, view);
			view.setTag(unregisteredHolder);
		} else {
			unregisteredHolder = (UnregisteredHolder) view.getTag();
		}
		// Each row map needs mobile and name entries; calling toString on a missing one throws.
		unregisteredHolder.data = listName.get(position).get("mobile").toString();
		unregisteredHolder.tv.setText("通讯录好友:   " + listName.get(position).get("name").toString());

		return view;
	}

	public class UnregisteredHolder extends SanBoxHold {

		@SanBoxViewInject(R.id.tv)
		TextView tv;

		@SanBoxViewInject(R.id.rbtn)
		private Button rbtn;

		@SanBoxOnClick(R.id.rbtn)
		public void rbtn(View v) {
			TCAgent.onEvent(activity, "通讯录好友-邀请");
			
			String mobile = (String) data;
			// The message body ends with the value of SharedPreferenceUtils.getUserId for this
			// activity.
			String message = "闪闪早教——万千妈妈的亲子早教利器，我为你准备了一大波金币奖励，快来一起分享！http://h5.invite.example/app/h5/activity/to/01?uid=" + SharedPreferenceUtils.getUserId(activity);
			Intent intent = new Intent();
			// SENDTO with an smsto: URI asks a messaging app to compose to that number, with
			// sms_body as the prefilled text.
			intent.setAction("android.intent.action.SENDTO");
			intent.setData(Uri.parse("smsto:" + mobile));
			intent.putExtra("sms_body", message);
			activity.startActivity(intent);

		}
	}
}
