/*
 * Binds a list of ModelHomeworkP items to rows that show a photo, the author's avatar, name and
 * badge, an intro text and a like count, and opens ActivityHomeworkDetailed when the photo is
 * tapped. getView inflates item_homework only for new rows, caches the child views in a ViewHolder
 * kept in the row's tag, then fills them from the item at the position. An item with uid 0 is
 * drawn as a blank row with placeholders and no click handler. The photo height is scaled from a
 * width and height parsed out of the image URL, so the photo fits half the given width.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomeworkDetailed;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.myview.RoundAngleImageView;
import com.zalrozo.app.myview.RoundImageView;

import java.util.List;

public class AdapterHomeworkP extends BaseAdapter {

	private List<ModelHomeworkP> homeworks;
	private Context mContext;
	/**
	 * Width given by the caller; each photo's target width is half of it minus 20.
	 */
	private int mWidth;
	private DisplayImageOptions options;
	private DisplayImageOptions options_head;

	public AdapterHomeworkP(Context context, List homeworks, int width) {
		this.homeworks = homeworks;
		mContext = context;
		mWidth = width;
		// Both option sets cache in memory and on disk, decode as RGB_565, and show a placeholder
		// while loading, for an empty URI and on failure; they differ only in the placeholder
		// drawable.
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
	public int getCount() {
		return homeworks.size();
	}

	@Override
	public Object getItem(int position) {
		return homeworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is inflated; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_homework, null);
			holder.iv_photo = (RoundAngleImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.iv_touxiang = (RoundImageView) convertView
					.findViewById(R.id.iv_touxiang);
			holder.iv_daren = (ImageView) convertView
					.findViewById(R.id.iv_daren);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_intro = (TextView) convertView
					.findViewById(R.id.tv_intro);
			holder.tv_zan_num = (TextView) convertView
					.findViewById(R.id.tv_zan_num);
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// A uid of 0 marks a blank filler row, handled in the else branch.
		if (homeworks.get(position).getUid() != 0) {
			// image size is encoded in the url as ..._<width>x<height>.<ext>
			String imgurl = homeworks.get(position).getImgurl();
			// Worked example: for ..._640x480.jpg and mWidth 1080, width is 640 and height is 480,
			// the target width is 1080 / 2 - 20 = 520, and the height becomes 480 * 520 / 640 =
			// 390. If the URL does not match, substring or parsing throws, and the catch leaves
			// the photo with its current layout params, which on a recycled row are those of an
			// earlier item.
			int start_w = imgurl.lastIndexOf("_");
			int end_w = imgurl.lastIndexOf("x");
			int start_h = imgurl.lastIndexOf("x");
			int end_h = imgurl.lastIndexOf(".");
			try {
				int width = Integer.valueOf(imgurl.substring(start_w + 1, end_w));
				int heigth = Integer.valueOf(imgurl.substring(start_h + 1, end_h));

				double temp = (mWidth / 2 - 20) / width;
				// The cast to double keeps the ratio fractional, while mWidth / 2 - 20 is still
				// integer arithmetic.
				heigth = (int) (heigth * ((mWidth / 2 - 20) / (double) width));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heigth);
				// The 10 on each side adds up to the 20 subtracted from the half width.
				layoutParams.leftMargin = 10;
				layoutParams.rightMargin = 10;
				holder.iv_photo.setLayoutParams(layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.tv_intro.setText(homeworks.get(position).getIntro());
			// Only "1" and "0" are handled; any other value leaves the name colour and badge as
			// the recycled row had them.
			if (homeworks.get(position).getExpert().equals("1")) {
				holder.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.red));
				holder.iv_daren.setVisibility(View.VISIBLE);
			} else if (homeworks.get(position).getExpert().equals("0")) {
				holder.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.gray));
				holder.iv_daren.setVisibility(View.GONE);
			}
			// An empty nickname falls back to a label built from the uid.
			if (homeworks.get(position).getNickname().equals("")) {
				holder.tv_name.setText("用户(" + homeworks.get(position).getUid()
						+ ")");
			} else {
				holder.tv_name.setText(homeworks.get(position).getNickname());
			}

			holder.tv_zan_num.setText(homeworks.get(position).getLikes() + "");
			ImageLoader.getInstance().displayImage(
					homeworks.get(position).getImgurl(), holder.iv_photo,
					options);
			ImageLoader.getInstance().displayImage(
					homeworks.get(position).getHeadimgurl(),
					holder.iv_touxiang, options_head);

			// The id is captured in a final local for the listener; a new listener is set on every
			// bind, so the id always matches the row's current item.
			final int id = homeworks.get(position).getId();
			holder.iv_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ActivityHomeworkDetailed.class);
					intent.putExtra("homeworkId", id);
					mContext.startActivity(intent);
				}
			});
		} else {
			// Every field is reset because the row may be recycled from a real item; a null URI
			// makes ImageLoader show the empty-URI placeholder.
			holder.tv_intro.setText("");
			holder.tv_name.setText("");
			holder.tv_zan_num.setText("");
			holder.iv_daren.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(null, holder.iv_photo,
					options);
			ImageLoader.getInstance().displayImage(null, holder.iv_touxiang,
					options_head);
			// Removing the listener stops a blank row from opening the detail screen of an item it
			// showed earlier.
			holder.iv_photo.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Holds one row's child views so findViewById runs only when the row is inflated.
	 */
	class ViewHolder {
		public RoundAngleImageView iv_photo;
		public ImageView iv_zan;
		public RoundImageView iv_touxiang;
		public TextView tv_name;
		public ImageView iv_daren;
		public TextView tv_intro;
		public TextView tv_zan_num;
	}

}
