/*
 * Feeds a grid of homework cards, each showing a photo, image and view counts, an intro, the
 * author's name and a like button. The photo height is fixed once when a row is first inflated,
 * using the width given to the constructor. Later binds refresh the text and like icon, and reload
 * the photo only when its URL changed. A tap on an unliked card sends likeHomeWork, and success
 * increments hasLike, plays the myset animation and marks the model liked. A tap on a liked card
 * only shows a toast.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.HomeworkModel;
import com.zalrozo.app.zstyle.utils.SanBoxToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterGridHomework extends AdapterBase {
	private List<HomeworkModel> homeworks;
	private Context mContext;
	/**
	 * Reloaded on each successful like; each load replaces the previous reference.
	 */
	private Animation animation;
	/**
	 * Available width in pixels, used only for the photo height.
	 */
	private int w;

	public AdapterGridHomework(Context context, List data, int width) {
		super(context, data);
		this.homeworks = data;
		this.mContext = context;
		w = width;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("jjj", "getView" + position);
		final ViewHolder holder;
		if (convertView == null) {
			Log.i("lxk", "new");
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_water_homework, null);
			holder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_intro = (TextView) convertView
					.findViewById(R.id.tv_intro);
			holder.tv_photo_num = (TextView) convertView
					.findViewById(R.id.tv_photo_num);
			holder.tv_read_num = (TextView) convertView
					.findViewById(R.id.tv_read_num);
			holder.zan = (ImageView) convertView.findViewById(R.id.zan);
			holder.ll_zan = (LinearLayout) convertView
					.findViewById(R.id.ll_zan);
			// Height is half of width less 15 dp, divided by 1.16. If w is 1080 and dip2px(15)
			// returns 45, (1080-45)/2 = 517 by integer division, and 517/1.16 ≈ 445.7 truncates to
			// 445. This runs only on inflation, so recycled rows keep the height.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, (int) ((w - Utils.dip2px(mContext, 15)) / 2 / 1.16));
			holder.iv_photo.setLayoutParams(params);
			holder.tv_name.setTextColor(mContext.getResources().getColor(
					R.color.v_grey));
			convertView.setTag(holder);
		} else {
			Log.i("lxk", "回收控件");
			holder = (ViewHolder) convertView.getTag();
		}
		// Every text field is rewritten on each bind, with a null intro becoming empty, so a
		// recycled card never shows the previous entry's text.
		holder.tv_photo_num.setText("" + homeworks.get(position).getImgsize());
		holder.tv_read_num.setText("" + homeworks.get(position).getViews());
		if (homeworks.get(position).getIntro() != null) {
			holder.tv_intro.setText(homeworks.get(position).getIntro());
		} else {
			holder.tv_intro.setText("");
		}
		if (homeworks.get(position).getNickname() != null
				&& !homeworks.get(position).getNickname().equals("")) {
			holder.tv_name.setText("by "
					+ homeworks.get(position).getNickname());
		} else {
			holder.tv_name.setText("by 闪闪("
					+ homeworks.get(position).getUid() + ")");
		}

		// Stops any like animation still running from the card's previous entry before its icon is
		// reset.
		holder.zan.clearAnimation();
		if (homeworks.get(position).getIsLike() == 0) {
			holder.zan.setImageResource(R.drawable.view_icon_weidianzan);
		} else {
			holder.zan.setImageResource(R.drawable.view_icon_dianzan);
		}
		// A new listener is attached on each bind, capturing this position and holder, so taps on
		// a recycled card act on the entry it now shows.
		holder.ll_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (homeworks.get(position).getIsLike() == 0) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("homeworkId", homeworks.get(position).getId());
					Utils.wsReq("likeHomeWork", map, getContext(),
							new RequestCallback() {
								public void complete(WsResult ret) {
									if (ret.isSucess()) {
										// hasLike goes up by one, and isLike is set to 1 below, so
										// the next tap takes the already-liked branch.
										homeworks.get(position)
												.setHasLike(
														homeworks.get(position)
																.getHasLike() + 1);
										animation = AnimationUtils
												.loadAnimation(getContext(),
														R.anim.myset);
										// With a repeat count of zero, the animation plays once
										// and then stops.
										animation
												.setRepeatCount(0);
										holder.zan.startAnimation(animation);
										SanBoxToast
												.makeText(getContext(), "点赞成功",
														Toast.LENGTH_SHORT,
														SanBoxToast.ToastView.type1)
												.show();
										holder.zan
												.setImageResource(R.drawable.view_icon_dianzan);
										homeworks.get(position).setIsLike(1);
									} else if (ret.isAuthFail()) {
										Intent intent = new Intent(
												getContext(),
												ActivityLogin.class);
										getContext().startActivity(intent);
									}

								}
							});

				} else {
					SanBoxToast.makeText(getContext(), "你已经点过赞了",
							Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1)
							.show();
				}

			}
		});

		// The photo's tag holds the URL last loaded into it, so a recycled card bound to the same
		// URL skips the reload. A null URL becomes the string "null" through concatenation and is
		// compared like any other value.
		if (holder.iv_photo.getTag() == null
				|| !holder.iv_photo.getTag().equals(
						"" + homeworks.get(position).getImgurl())) {
			Utils.loadImageAll(homeworks.get(position).getImgurl(),
					holder.iv_photo, 320);
			holder.iv_photo.setTag("" + homeworks.get(position).getImgurl());
		}

		return convertView;
	}

	@Override
	public int getCount() {
		Log.i("lxk", "super.getCount():" + super.getCount());
		return super.getCount();
	}

	/**
	 * Child views are found once per inflated row and kept in its tag.
	 */
	class ViewHolder {
		public ImageView iv_photo, iv_bg, zan;
		public TextView tv_intro, tv_photo_num, tv_read_num, tv_name;
		private LinearLayout ll_zan;
	}

}
