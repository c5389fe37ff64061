/*
 * Binds ModelNewList items into item_new_zan rows, showing avatar, nickname, time, cover image and
 * an expert badge. Unlike AdapterNewPinlun, it does no branching on message type, logs no
 * analytics, and shows no fixed text. Taps on the reply text open ActivityReply with the message
 * id. Taps on the avatar and cover image go through MyOnClickListener, which dispatches on the
 * tapped view's id.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityReply;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.model.ModelNewList;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterNewZan extends AdapterBase {
	private List<ModelNewList> newLists;
	private Context context;

	public AdapterNewZan(Context context, List list) {
		super(context, list);
		newLists = list;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up once per inflated row and cached in the view's tag; the
		// drawable backgrounds are also applied only at that point.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_new_zan, null);
			viewHolder.iv_touxiang = (ImageView) convertView
					.findViewById(R.id.iv_touxiang);
			viewHolder.iv_touxiang_bg = (ImageView) convertView
					.findViewById(R.id.iv_touxiang_bg);
			viewHolder.iv_daren = (ImageView) convertView
					.findViewById(R.id.iv_daren);
			viewHolder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			viewHolder.iv_photo_bg = (ImageView) convertView
					.findViewById(R.id.iv_photo_bg);
			viewHolder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_huifu = (TextView) convertView
					.findViewById(R.id.tv_huifu);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.iv_photo_bg
					.setBackgroundResource(R.drawable.view_zuoye_yuanjiao);
			viewHolder.iv_touxiang_bg
					.setBackgroundResource(R.drawable.view_touxiang);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AdapterNewZan.ViewHolder) convertView.getTag();
		}
		// Final so the anonymous reply listener can capture it; each bind replaces the listener
		// with one bound to the current item.
		final ModelNewList newList = newLists.get(position);
		viewHolder.tv_huifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityReply.class);
				intent.putExtra("msgId", newList.getId());
				context.startActivity(intent);
			}
		});
		Utils.loadImage(newList.getHeadimgurl(), viewHolder.iv_touxiang);
		viewHolder.iv_touxiang.setOnClickListener(new MyOnClickListener(
				newList.getUid()));
		if (newList.getNickname() != null && !newList.getNickname().equals("")) {
			viewHolder.tv_nickname.setText(newList.getNickname());
		} else {
			// A null or empty nickname falls back to the uid, for example uid 17 shows "用户(17)".
			viewHolder.tv_nickname.setText("用户(" + newList.getUid() + ")");
		}
		if (newList.getCreateTime() != null) {
			viewHolder.tv_time.setText(newList.getCreateTime());
		} else {
			viewHolder.tv_time.setText("");
		}

		Utils.loadImage(newList.getCoverimg(), viewHolder.iv_photo);
		// The cover listener carries only subType and sourceId; this adapter has no params-based
		// action.
		viewHolder.iv_photo
				.setOnClickListener(new MyOnClickListener(newList.getSubType(),
						newList.getSourceId()));

		// The badge shows only for expert exactly "1", and is hidden for null or any other value,
		// so recycled rows never keep a stale badge.
		if (newList.getExpert()!=null&&newList.getExpert().equals("1")) {
			viewHolder.iv_daren.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_daren.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_daren;
		public TextView tv_nickname;
		public TextView tv_time;
		public TextView tv_huifu;

		public ImageView iv_photo;
		public TextView tv_content;

		public ImageView iv_touxiang;
		public ImageView iv_touxiang_bg;
		public ImageView iv_photo_bg;
	}

	/**
	 * The uid constructor leaves subType 0, and the two-argument one leaves uid 0. onClick reads
	 * each field only in the case for the view that constructor is used with.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int subType = 0;
		private int id = 0;
		private int uid;

		public MyOnClickListener(int subType, int id) {
			this.subType = subType;
			this.id = id;
		}

		public MyOnClickListener(int uid) {
			this.uid = uid;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_photo:
				// subType 2 opens the course and 3 opens the homework, both keyed by the sourceId
				// held in id; any other subType ignores the tap.
				if (subType == 2) {
					openCourse();
				} else if (subType == 3) {
					openHomeWork();
				}
				break;
			case R.id.iv_touxiang:
				Intent intent = new Intent(context,
						ActivityStickUserDetails.class);
				intent.putExtra("uid", uid);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}

		/**
		 * Passes id, the sourceId from the two-argument constructor, as the "courseId" extra.
		 */
		private void openCourse() {
			Intent intent = new Intent(context, ActivityCourseDetails.class);
			intent.putExtra("courseId", id);
			context.startActivity(intent);
		}

		private void openHomeWork() {
			Intent intent = new Intent(context, ActivityHomeWorkDetail.class);
			intent.putExtra("homeworkId", id);
			context.startActivity(intent);
		}

	}
}
