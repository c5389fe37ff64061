/*
 * Adapter for comment rows showing avatar, name, time and text. With isDetail set, getCount caps
 * the list at its first three comments while the list itself keeps them all.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.tool.Utils;

import java.util.List;

/**
 * Comment rows (avatar, name, time, text). On a detail page (isDetail) at most 3 are shown.
 */
public class AdapterComments extends AdapterBase {
	private List<ModelUserComment> comments;
	private boolean isDetail;

	public AdapterComments(Context context, List comments, int width, boolean isDetail) {
		super(context, comments);
		this.comments = comments;
		this.isDetail = isDetail;
	}

	@Override
	public int getCount() {
		// E.g. five comments show as three on a detail page, two show as two; without isDetail all
		// are shown.
		return isDetail ? Math.min(super.getCount(), 3) : super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler hondler;
		if (convertView == null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
			hondler.iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			hondler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hondler.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			hondler.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(hondler);
		} else {
			hondler = (Hondler) convertView.getTag();
		}
		ModelUserComment comment = comments.get(position);
		Utils.loadheadAll(comment.getHeadimgurl(), hondler.iv_touxiang);
		// Null and empty nicknames both fall back to the uid, e.g. 用户(42).
		if (comment.getNickname() == null || comment.getNickname().equals("")) {
			hondler.tv_name.setText("用户(" + comment.getUid() + ")");
		} else {
			hondler.tv_name.setText(comment.getNickname());
		}
		hondler.tv_time.setText(comment.getCreateTime());
		// A reply names the user it answers
		if (comment.getOuid() != 0) {
			// An ouid of 0 marks a plain comment; any other value shows 回复, that user's nickname
			// and a colon before the content.
			hondler.tv_content.setText("回复" + comment.getOnickname() + ":" + comment.getContent());
		} else {
			hondler.tv_content.setText(comment.getContent());
		}
		return convertView;
	}

	class Hondler {
		public ImageView iv_touxiang;
		public TextView tv_name, tv_time, tv_content;
	}
}
