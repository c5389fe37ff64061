/*
 * Adapter for recommended users: each row shows the avatar and name. A user with no nickname is
 * shown by id as 用户(id), and the name is red when getExpert returns "1" and grey otherwise.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelUser;
import com.zalrozo.app.tool.Utils;

import java.util.List;

/**
 * Recommended users (avatar and name); experts' names are red.
 */
public class AdapterExpert extends AdapterBase {
	private List<ModelUser> users;

	public AdapterExpert(Context context, List users) {
		super(context, users);
		this.users = users;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler hondler;
		if (convertView == null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expert, null);
			hondler.iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			hondler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(hondler);
		} else {
			hondler = (Hondler) convertView.getTag();
		}
		ModelUser user = users.get(position);
		Utils.loadheadAll(user.getHeadimgurl(), hondler.iv_touxiang);
		// Null and empty nicknames both fall back to the id.
		if (user.getNickname() == null || user.getNickname().equals("")) {
			hondler.tv_name.setText("用户(" + user.getId() + ")");
		} else {
			hondler.tv_name.setText(user.getNickname());
		}
		// Comparing from the literal keeps a null expert value grey instead of failing; both
		// colours are set so a recycled row never keeps the last one.
		if ("1".equals(user.getExpert())) {
			hondler.tv_name.setTextColor(mContext.getResources().getColor(R.color.red));
		} else {
			hondler.tv_name.setTextColor(mContext.getResources().getColor(R.color.greyx));
		}
		return convertView;
	}

	class Hondler {
		public ImageView iv_touxiang;
		public TextView tv_name;
	}
}
