/*
 * Builds the rows of an invitation ranking from maps of user data. getView inflates item_paihang
 * only when no view is recycled and keeps a ViewHolder in the view's tag. It marks positions 0 to
 * 2 with medal images and later positions with a numbered badge, then fills the avatar, nickname
 * and coin count from the row's map.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;
import java.util.Map;

/**
 * 邀请排行榜排行的适配器 
 * 
 */
public class InvitationListAdapter extends SanBoxAdapter {
	/**
	 * Typed view of the constructor's list, so each row can be read as a map keyed by headimgurl,
	 * nickname and c.
	 */
	private List<Map<String, Object>> mList;
	private LayoutInflater inflater;

	@SuppressWarnings("unchecked")
	public InvitationListAdapter(Activity activity, List list) {
		super(activity, list);
		inflater = LayoutInflater.from(activity);
		mList = list;
	}

	@Override
	public View getView(final int position, View itemView, ViewGroup parent) {
		ViewHolder holder;

		if (itemView == null) {
			itemView = inflater.inflate(R.layout.item_paihang, null);
			holder = new ViewHolder();
			SanBoxViewUtils.inject(holder, itemView);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// A recycled view may still carry the medal or number of another rank, so both rank views
		// are cleared before this row's rank is applied.
		holder.topIconTmage.setImageDrawable(null);
		holder.topIconText.setBackgroundResource(0);
		holder.topIconText.setText("");
		switch (position) {
		case 0:
			holder.topIconTmage.setImageResource(R.drawable.view_icon_paihangbang_one);
			break;
		case 1:
			holder.topIconTmage.setImageResource(R.drawable.view_icon_paihangbang_two);
			break;
		case 2:
			holder.topIconTmage.setImageResource(R.drawable.view_icon_paihangbang_three);
			break;
		default:
			holder.topIconText.setBackgroundResource(R.drawable.paihang_icon_shape);
			// Badge numbers are one-based: position 3 shows 4, since positions 0 to 2 use the
			// medal images.
			holder.topIconText.setText("" + (position + 1));
			holder.topIconText.setGravity(Gravity.CENTER);
			holder.topIconText.setTextColor(Color.WHITE);
			holder.topIconText.setTextSize(13);
			break;
		}

		Utils.loadImageAll((String) mList.get(position).get("headimgurl"), holder.icon, 64);
		holder.tvNickName.setText(mList.get(position).get("nickname") + "");
		// The c entry is shown as a coin count, so a value of 120 becomes 120金币.
		holder.tvGlod.setText(mList.get(position).get("c") + "金币");
		return itemView;
	}

	public class ViewHolder extends SanBoxHold {
		@SanBoxViewInject(R.id.touxiang)
		private ImageView icon;
		@SanBoxViewInject(R.id.nickname1)
		private TextView tvNickName;
		@SanBoxViewInject(R.id.tv_glod)
		private TextView tvGlod;
		@SanBoxViewInject(R.id.textview_icon_paihangbang)
		private TextView topIconText;
		@SanBoxViewInject(R.id.imageview_icon_paihang)
		private ImageView topIconTmage;
	}
}
