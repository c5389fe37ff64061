/*
 * Binds ModelNews messages to item_now_news rows showing the sender's avatar and name, the message
 * content, a preview of a linked course or homework with cover image and title, and a reply
 * button. getView reuses rows through the Hondel holder kept in each row's tag. On every bind it
 * sets new click listeners that capture the current item's uid, subType, sourceId and message id.
 * Tapping the avatar opens the sender's profile, the preview opens a course or homework screen
 * chosen by subType, and the reply button opens ActivityReply.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeworkDetailed;
import com.zalrozo.app.activity.ActivityReply;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.model.ModelNews;
import com.zalrozo.app.myview.RoundAngleImageView;
import com.zalrozo.app.myview.RoundImageView;

import java.util.List;

public class AdapterNews extends AdapterBase {

	Context context;
	List<ModelNews> news;
	/**
	 * Both option sets cache in memory and on disk and decode as RGB_565; they differ only in the
	 * placeholder, the general one for covers and the head one for avatars.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options_head;

	public AdapterNews(Context context, List list) {
		super(context, list);
		this.context = context;
		news = list;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head)
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				.showImageOnFail(R.drawable.zanweitu_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondel hondel;

		// New rows are inflated and their views looked up once; recycled rows take the holder from
		// their tag.
		if (convertView == null) {
			hondel = new Hondel();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_now_news, null);
			hondel.iv_touxiang = (RoundImageView) convertView
					.findViewById(R.id.iv_touxiang);
			hondel.iv_course = (RoundAngleImageView) convertView
					.findViewById(R.id.iv_course);
			hondel.tv_onickname = (TextView) convertView
					.findViewById(R.id.tv_onickname);
			hondel.tv_action = (TextView) convertView
					.findViewById(R.id.tv_action);
			hondel.tv_huifu = (TextView) convertView
					.findViewById(R.id.tv_huifu);
			hondel.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			hondel.tv_course_title = (TextView) convertView
					.findViewById(R.id.tv_course_title);
			hondel.iv_daren = (ImageView) convertView
					.findViewById(R.id.iv_daren);
			hondel.rl_course = (RelativeLayout) convertView
					.findViewById(R.id.rl_course);

			convertView.setTag(hondel);
		} else {
			hondel = (Hondel) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				news.get(position).getHeadimgurl(), hondel.iv_touxiang,
				options_head);
		// Only "0" and "1" are handled; another value keeps the badge and name colour from the
		// row's earlier item.
		if (news.get(position).getExpert().equals("0")) {
			hondel.iv_daren.setVisibility(View.GONE);
			hondel.tv_onickname
					.setTextColor(getResources().getColor(R.color.gray));
		} else if(news.get(position).getExpert().equals("1")) {
			hondel.iv_daren.setVisibility(View.VISIBLE);
			hondel.tv_onickname
					.setTextColor(getResources().getColor(R.color.red));
		}

		// An empty nickname falls back to a label built from the uid.
		if (!news.get(position).getNickname().equals("")) {
			hondel.tv_onickname.setText(news.get(position).getNickname());
		} else {
			hondel.tv_onickname.setText("用户(" + news.get(position).getUid() + ")");
		}

		hondel.tv_content.setText(news.get(position).getContent());
		// With a cover URL the background is cleared before loading; an empty URL makes
		// ImageLoader show the empty-URI placeholder from options.
		if (!news.get(position).getCoverimg().equals("")) {
			hondel.iv_course.setBackgroundDrawable(null);
			ImageLoader.getInstance().displayImage(
					news.get(position).getCoverimg(), hondel.iv_course, options);
		} else {
			ImageLoader.getInstance().displayImage("", hondel.iv_course, options);
		}
		hondel.tv_course_title.setText(news.get(position).getIntro());
		final int uid = news.get(position).getUid();
		String status = news.get(position).getStatus();
		// Status "1" shows the reply button and "2" hides it; any other value keeps the visibility
		// the recycled row had.
		if (status.equals("1")) {
			hondel.tv_huifu.setVisibility(View.VISIBLE);
		} else if (status.equals("2")) {
			hondel.tv_huifu.setVisibility(View.GONE);
		}
		hondel.iv_touxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ActivityStickUserDetails.class);
				intent.putExtra("uid", uid);
				context.startActivity(intent);

			}
		});

		final String subType = news.get(position).getSubType();
		final int sourceId = news.get(position).getSourceId();
		// subType "2" opens a course and "3" opens a homework, both by sourceId; with any other
		// subType the tap does nothing.
		hondel.rl_course.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (subType.equals("2")) {
					Intent intent = new Intent(context,
							ActivityCourseDetails.class);
					intent.putExtra("courseId", sourceId);
					context.startActivity(intent);
				} else if (subType.equals("3")) {
					Intent intent = new Intent(context,
							ActivityHomeworkDetailed.class);
					intent.putExtra("homeworkId", sourceId);
					context.startActivity(intent);
				}

			}
		});

		// The message id is captured so the reply screen opens for this row's message.
		final int msgId = news.get(position).getId();
		hondel.tv_huifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityReply.class);
				intent.putExtra("msgId", msgId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's child views and is stored as the row's tag.
	 */
	class Hondel {
		public RoundImageView iv_touxiang;
		public TextView tv_onickname;
		public ImageView iv_daren;
		public TextView tv_action;
		public TextView tv_huifu;
		public RoundAngleImageView iv_course;
		public TextView tv_course_title;

		public TextView tv_content;
		public RelativeLayout rl_course;
	}
}
