/*
 * Binds a list of ModelNewList messages into item_new_pinglun rows. Each row's message type code
 * decides which parts of the layout are shown and what text they hold. The constructor reads the
 * viewer's own nickname once from the "SanBox" preferences, and getView reuses it for the
 * 203/204/205 and 303/304/305 rows. Taps on the cover image, the row container and the avatar go
 * through MyOnClickListener, which dispatches on the tapped view's id. Taps on the reply text open
 * ActivityReply with the message id. The tos value only selects which TCAgent event is logged
 * before navigating.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityReply;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.model.ModelNewList;
import com.zalrozo.app.tool.ActionTools;
import com.zalrozo.app.tool.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class AdapterNewPinlun extends AdapterBase {
	/**
	 * Holds the same list reference that is passed to AdapterBase, so getView reads rows by the
	 * position it is asked for.
	 */
	private List<ModelNewList> newLists;
	private Context context;
	private SharedPreferences sharedPreferences;
	private String nickname;
	/**
	 * Compared only against 2, 3 and 4 to choose a TCAgent event label. Any other value logs no
	 * event, but navigation still happens.
	 */
	private int tos;

	public AdapterNewPinlun(Context context, List list, int tos) {
		super(context, list);
		this.tos = tos;
		this.context = context;
		newLists = list;
		sharedPreferences = context.getSharedPreferences("SanBox",
				Context.MODE_APPEND);
		// Falls back to a label built from the stored userId when the nickname is absent or empty.
		// For example, userId 42 gives "闪闪(42)", and a missing userId gives "闪闪(0)".
		if (!sharedPreferences.getString("nickname", "").equals("")) {
			nickname = sharedPreferences.getString("nickname", "");
		} else {
			nickname = "闪闪(" + sharedPreferences.getInt("userId", 0) + ")";
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View holder pattern: child views are looked up once per inflated row and cached in the
		// view's tag, so recycled rows skip the findViewById calls.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_new_pinglun, null);
			viewHolder.rl_huifu = (RelativeLayout) convertView
					.findViewById(R.id.rl_huifu);
			viewHolder.iv_daren = (ImageView) convertView
					.findViewById(R.id.iv_daren);
			viewHolder.iv_touxiang = (ImageView) convertView
					.findViewById(R.id.iv_touxiang);
			viewHolder.iv_touxiang_bg = (ImageView) convertView
					.findViewById(R.id.iv_touxiang_bg);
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
			viewHolder.tv_time2 = (TextView) convertView
					.findViewById(R.id.tv_time2);
			viewHolder.tv_huifu2 = (TextView) convertView
					.findViewById(R.id.tv_huifu2);
			viewHolder.tv_mynick1 = (TextView) convertView
					.findViewById(R.id.tv_mynick1);
			viewHolder.tv_mynick2 = (TextView) convertView
					.findViewById(R.id.tv_mynick2);
			viewHolder.tv_content1 = (TextView) convertView
					.findViewById(R.id.tv_content1);
			viewHolder.tv_content2 = (TextView) convertView
					.findViewById(R.id.tv_content2);
			viewHolder.ll_huifu = (LinearLayout) convertView
					.findViewById(R.id.ll_huifu);
			viewHolder.tv_course_r = (TextView) convertView
					.findViewById(R.id.tv_course_r);
			viewHolder.view = convertView.findViewById(R.id.view);
			viewHolder.view_z = convertView.findViewById(R.id.view_z);
			viewHolder.view_zz = convertView.findViewById(R.id.view_zz);
			viewHolder.view_bottom = convertView.findViewById(R.id.view_bottom);
			// These backgrounds do not depend on the row's data, so they are set only once, when
			// the row is inflated.
			viewHolder.iv_touxiang_bg
					.setBackgroundResource(R.drawable.view_touxiang);
			viewHolder.iv_photo_bg
					.setBackgroundResource(R.drawable.view_zuoye_yuanjiao);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AdapterNewPinlun.ViewHolder) convertView.getTag();
		}
		// The final local is captured by the anonymous reply listener, so each tap uses the item
		// bound at the time of that bind.
		final ModelNewList newList = newLists.get(position);
		// setOnClickListener also makes the view clickable, so setClickable(false) must come after
		// it. Because it runs on every bind, a recycled row starts non-clickable, and only the
		// 206/207/601 branches turn the container back on.
		viewHolder.rl_huifu.setOnClickListener(new MyOnClickListener(
				newList.getSubType(), newList.getSourceId(), newList
						.getParams()));
		viewHolder.rl_huifu.setClickable(false);
		// A new listener is attached on every bind, replacing the one a recycled row carried for
		// its previous item.
		viewHolder.tv_huifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tos == 2) {
					TCAgent.onEvent(context, "评论消息-回复");
				}
				if (tos == 3) {
					TCAgent.onEvent(context, "赞消息-回复");
				}
				Intent intent = new Intent(context, ActivityReply.class);
				intent.putExtra("msgId", newList.getId());
				context.startActivity(intent);
			}
		});
		Utils.loadImage(newList.getHeadimgurl(), viewHolder.iv_touxiang);
		// The uid-only constructor leaves param null and subType 0; only the iv_touxiang case of
		// onClick reads uid.
		viewHolder.iv_touxiang.setOnClickListener(new MyOnClickListener(
				newList.getUid()));
		// A null or empty nickname falls back to the uid, for example uid 17 shows "用户(17)".
		if (newList.getNickname() != null && !newList.getNickname().equals("")) {
			viewHolder.tv_nickname.setText(newList.getNickname());
		} else {
			viewHolder.tv_nickname.setText("用户(" + newList.getUid() + ")");
		}
		if (newList.getCreateTime() != null) {
			viewHolder.tv_time.setText(newList.getCreateTime());
		} else {
			viewHolder.tv_time.setText("");
		}

		Utils.loadImage(newList.getCoverimg(), viewHolder.iv_photo);
		viewHolder.iv_photo
				.setOnClickListener(new MyOnClickListener(newList.getSubType(),
						newList.getSourceId(), newList.getParams()));

		
		// The badge shows only when expert is exactly "1"; null or any other value hides it.
		if (newList.getExpert()!=null&&newList.getExpert().equals("1")) {
			viewHolder.iv_daren.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_daren.setVisibility(View.GONE);
		}
		// These five views are reset to visible on every bind because the 206/207/601 branches
		// hide them, and a recycled row would otherwise keep them hidden.
		viewHolder.iv_touxiang.setVisibility(View.VISIBLE);
		viewHolder.iv_touxiang_bg.setVisibility(View.VISIBLE);
		viewHolder.tv_nickname.setVisibility(View.VISIBLE);
		viewHolder.tv_time.setVisibility(View.VISIBLE);
		viewHolder.tv_huifu.setVisibility(View.VISIBLE);
		// With a null type, or a type that matches no branch, the remaining views keep the
		// visibility and text they already had.
		if (newList.getType() != null) {
			// Plain row: only tv_content2 shows the message content; the quoted reply block
			// (ll_huifu), the divider views and tv_mynick2 are hidden.
			if (newList.getType().equals("201")||newList.getType().equals("301")) {
				viewHolder.view_zz.setVisibility(View.VISIBLE);
				viewHolder.tv_time2.setVisibility(View.GONE);
				viewHolder.view_z.setVisibility(View.GONE);
				viewHolder.view_bottom.setVisibility(View.GONE);
				viewHolder.tv_course_r.setVisibility(View.GONE);
				viewHolder.ll_huifu.setVisibility(View.GONE);
				viewHolder.tv_huifu2.setVisibility(View.GONE);
				viewHolder.view.setVisibility(View.GONE);
				viewHolder.tv_content2.setVisibility(View.VISIBLE);
				viewHolder.tv_mynick2.setVisibility(View.GONE);
				if (newList.getContent() != null) {
					viewHolder.tv_content2.setText(newList.getContent());
				} else {
					viewHolder.tv_content2.setText("");
				}
			} else if(newList.getType().equals("204")||newList.getType().equals("304")){
				viewHolder.tv_mynick1.setText(nickname);
				viewHolder.tv_content1
						.setText("的赞:"
								+ (newList.getContent() == null ? ""
										: newList.getContent())
								);
				viewHolder.tv_content2.setText(newList.getOcontent() == null ? ""
						: newList.getOcontent());
				viewHolder.view_zz.setVisibility(View.VISIBLE);
				viewHolder.tv_time2.setVisibility(View.GONE);
				viewHolder.view_z.setVisibility(View.GONE);
				viewHolder.view_bottom.setVisibility(View.GONE);
				viewHolder.tv_course_r.setVisibility(View.GONE);
				viewHolder.tv_huifu2.setVisibility(View.GONE);
				viewHolder.ll_huifu.setVisibility(View.VISIBLE);
				viewHolder.tv_mynick2.setVisibility(View.VISIBLE);
				viewHolder.tv_content2.setVisibility(View.VISIBLE);
				viewHolder.view.setVisibility(View.VISIBLE);
			}else if(newList.getType().equals("203")||newList.getType().equals("303")){
				// Both nickname fields get the viewer's nickname with a trailing colon.
				// tv_content1 holds content and tv_content2 holds ocontent, each with null shown
				// as empty. This branch and the 205/305 one set the same views the same way.
				viewHolder.tv_mynick1.setText(nickname + ":");
				viewHolder.tv_mynick2.setText(nickname + ":");
				viewHolder.tv_content1.setText(newList.getContent() == null ? ""
						: newList.getContent());
				viewHolder.tv_content2.setText(newList.getOcontent() == null ? ""
						: newList.getOcontent());
				viewHolder.view_zz.setVisibility(View.VISIBLE);
				viewHolder.tv_time2.setVisibility(View.GONE);
				viewHolder.view_z.setVisibility(View.GONE);
				viewHolder.view_bottom.setVisibility(View.GONE);
				viewHolder.tv_course_r.setVisibility(View.GONE);
				viewHolder.tv_huifu2.setVisibility(View.GONE);
				viewHolder.ll_huifu.setVisibility(View.VISIBLE);
				viewHolder.tv_mynick2.setVisibility(View.VISIBLE);
				viewHolder.tv_content2.setVisibility(View.VISIBLE);
				viewHolder.view.setVisibility(View.VISIBLE);
			} 
			else if(newList.getType().equals("205")||newList.getType().equals("305")){
				viewHolder.tv_mynick1.setText(nickname + ":");
				viewHolder.tv_mynick2.setText(nickname + ":");
				viewHolder.tv_content1.setText(newList.getContent() == null ? ""
						: newList.getContent());
				viewHolder.tv_content2.setText(newList.getOcontent() == null ? ""
						: newList.getOcontent());
				viewHolder.view_zz.setVisibility(View.VISIBLE);
				viewHolder.tv_time2.setVisibility(View.GONE);
				viewHolder.view_z.setVisibility(View.GONE);
				viewHolder.view_bottom.setVisibility(View.GONE);
				viewHolder.tv_course_r.setVisibility(View.GONE);
				viewHolder.tv_huifu2.setVisibility(View.GONE);
				viewHolder.ll_huifu.setVisibility(View.VISIBLE);
				viewHolder.tv_mynick2.setVisibility(View.VISIBLE);
				viewHolder.tv_content2.setVisibility(View.VISIBLE);
				viewHolder.view.setVisibility(View.VISIBLE);
			}else if(newList.getType().equals("202")||newList.getType().equals("302")){
				// Same layout as the 201/301 branch: content alone in tv_content2, with the reply
				// block and dividers hidden.
				viewHolder.view_zz.setVisibility(View.VISIBLE);
				viewHolder.tv_time2.setVisibility(View.GONE);
				viewHolder.view_z.setVisibility(View.GONE);
				viewHolder.view_bottom.setVisibility(View.GONE);
				viewHolder.tv_course_r.setVisibility(View.GONE);
				viewHolder.ll_huifu.setVisibility(View.GONE);
				viewHolder.tv_huifu2.setVisibility(View.GONE);
				viewHolder.view.setVisibility(View.GONE);
				viewHolder.tv_content2.setVisibility(View.VISIBLE);
				viewHolder.tv_mynick2.setVisibility(View.GONE);
				viewHolder.tv_content2.setText(newList.getContent() == null ? ""
						: newList.getContent());
			}else if(newList.getType().equals("206")||newList.getType().equals("207")){//教程审核结果通知
				// Row without a sender: avatar, nickname, upper time and reply text are hidden,
				// and the time moves to tv_time2. The whole row container becomes tappable here.
				// Type 207 and 206 differ only in the fixed text placed before the content.
				viewHolder.tv_time2.setVisibility(View.VISIBLE);
				viewHolder.view_zz.setVisibility(View.VISIBLE);
				viewHolder.iv_daren.setVisibility(View.GONE);
				viewHolder.iv_touxiang.setVisibility(View.GONE);
				viewHolder.iv_touxiang_bg.setVisibility(View.GONE);
				viewHolder.iv_photo.setVisibility(View.VISIBLE);
				viewHolder.iv_photo_bg.setVisibility(View.VISIBLE);

				viewHolder.tv_nickname.setVisibility(View.GONE);
				viewHolder.tv_time.setVisibility(View.GONE);
				viewHolder.tv_huifu.setVisibility(View.GONE);
				viewHolder.tv_huifu2.setVisibility(View.GONE);
				viewHolder.tv_content2.setVisibility(View.VISIBLE);
				viewHolder.tv_mynick2.setVisibility(View.GONE);
				viewHolder.ll_huifu.setVisibility(View.GONE);
				viewHolder.view.setVisibility(View.GONE);
				viewHolder.view_z.setVisibility(View.GONE);
				viewHolder.view_bottom.setVisibility(View.GONE);
				viewHolder.tv_course_r.setVisibility(View.GONE);
				viewHolder.rl_huifu.setClickable(true);
				viewHolder.tv_time2.setText(newList.getCreateTime()==null?"":newList.getCreateTime());
				if(newList.getType().equals("207")){
					viewHolder.tv_content2
					.setText("恭喜!您的教程审核通过啦! "
							+(newList.getContent() == null ? ""
									: newList.getContent()));
				}else{
					viewHolder.tv_content2
					.setText("对不起!您的教程审核失败,请重新编辑提交! "
							+(newList.getContent() == null ? ""
									: newList.getContent()));
				}
			}else if(newList.getType().equals("601")){
				// Uses the same sender-less layout and tappable container as 206/207, but shows
				// the content with no fixed prefix.
				viewHolder.tv_time2.setVisibility(View.VISIBLE);
				viewHolder.view_zz.setVisibility(View.VISIBLE);
				viewHolder.iv_daren.setVisibility(View.GONE);
				viewHolder.iv_touxiang.setVisibility(View.GONE);
				viewHolder.iv_touxiang_bg.setVisibility(View.GONE);
				viewHolder.iv_photo.setVisibility(View.VISIBLE);
				viewHolder.iv_photo_bg.setVisibility(View.VISIBLE);

				viewHolder.tv_nickname.setVisibility(View.GONE);
				viewHolder.tv_time.setVisibility(View.GONE);
				viewHolder.tv_huifu.setVisibility(View.GONE);
				viewHolder.tv_huifu2.setVisibility(View.GONE);
				viewHolder.tv_content2.setVisibility(View.VISIBLE);
				viewHolder.tv_mynick2.setVisibility(View.GONE);
				viewHolder.ll_huifu.setVisibility(View.GONE);
				viewHolder.view.setVisibility(View.GONE);
				viewHolder.view_z.setVisibility(View.GONE);
				viewHolder.view_bottom.setVisibility(View.GONE);
				viewHolder.tv_course_r.setVisibility(View.GONE);
				viewHolder.rl_huifu.setClickable(true);
				viewHolder.tv_time2.setText(newList.getCreateTime()==null?"":newList.getCreateTime());
				viewHolder.tv_content2
				.setText(newList.getContent() == null ? ""
								: newList.getContent());
			}
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row; an instance is stored as the row's tag and read
	 * back for recycled rows.
	 */
	public class ViewHolder {
		public ImageView iv_daren;
		public TextView tv_nickname;
		public TextView tv_time;
		public TextView tv_huifu;

		public TextView tv_time2;
		public TextView tv_huifu2;

		public ImageView iv_photo;
		public TextView tv_mynick1, tv_mynick2;
		public TextView tv_content1, tv_content2;
		public LinearLayout ll_huifu;

		public ImageView iv_touxiang;
		public ImageView iv_touxiang_bg;
		public ImageView iv_photo_bg;
		public TextView tv_course_r;
		public RelativeLayout rl_huifu;
		public View view, view_z, view_zz;
		public View view_bottom;
	}

	/**
	 * Handles taps for three views. The three-argument constructor serves the cover image and row
	 * container, and the uid constructor serves the avatar. onClick picks its action from the
	 * tapped view's id, not from which constructor was used.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int subType = 0;
		private int id = 0;
		private String param;
		private int uid;

		public MyOnClickListener(int subType, int id, String param) {
			this.subType = subType;
			this.id = id;
			this.param = param;
		}

		public MyOnClickListener(int uid) {
			this.uid = uid;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_photo:
				if (tos == 2) {
					TCAgent.onEvent(context, "评论消息-查看数据");
				}
				if (tos == 3) {
					TCAgent.onEvent(context, "赞消息-查看数据");
				}
				if (tos == 4) {
					TCAgent.onEvent(context, "系统消息-查看数据");
				}
				// A non-null param takes precedence and is handed to ActionTools.execute.
				// Otherwise subType 2 opens the course and 3 opens the homework, both using id,
				// which holds the item's sourceId; any other subType does nothing.
				if (param != null) {
					ActionTools.execute(context, param);
				} else {
					if (subType == 2) {
						openCourse();
					} else if (subType == 3) {
						openHomeWork();
					}

				}
				break;
			case R.id.iv_touxiang:
				Intent intent = new Intent(context,
						ActivityStickUserDetails.class);
				intent.putExtra("uid", uid);
				context.startActivity(intent);
				break;
			case R.id.rl_huifu:
				// Same logging and navigation as the iv_photo case. It is reached only for
				// 206/207/601 rows, since every other row leaves the container non-clickable.
				if (tos == 2) {
					TCAgent.onEvent(context, "评论消息-查看数据");
				}
				if (tos == 3) {
					TCAgent.onEvent(context, "赞消息-查看数据");
				}
				if (tos == 4) {
					TCAgent.onEvent(context, "系统消息-查看数据");
				}
				if (param != null) {
					ActionTools.execute(context, param);
				} else {
					if (subType == 2) {
						openCourse();
					} else if (subType == 3) {
						openHomeWork();
					}

				}
				break;
			default:
				break;
			}
		}

		/**
		 * id holds the sourceId given to the three-argument constructor; it stays 0 for a listener
		 * built with the uid constructor.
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
