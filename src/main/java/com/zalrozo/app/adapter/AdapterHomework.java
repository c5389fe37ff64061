/*
 * Backs a list of ModelHomeworkP entries with item_homework rows that show a cover image, a
 * rounded avatar, the author name with an expert badge, an intro and a like count. getView reuses
 * rows through a ViewHolder tag, binds real entries, and blanks placeholder entries whose uid is
 * 0. A tap on the cover opens ActivityHomeworkDetailed with the entry's id. After a cover loads,
 * MyImageLoadingListener rescales it with setScaleImage to a width derived from w.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomeworkDetailed;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.myview.RoundAngleImageView;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterHomework extends BaseAdapter {
	private List<ModelHomeworkP> homeworks;
	private Context mContext;
	/**
	 * Width in pixels passed in by the caller; covers are scaled to half of it less a 20dp margin.
	 */
	private int w;
	private DisplayImageOptions options, options_head;

	public AdapterHomework(Context context, List homeworks, int width) {
		this.homeworks = homeworks;
		mContext = context;
		w = width;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Avatar options: the zanweitu_head placeholder, plus a displayer that rounds the corners
		// with a 30dp radius and no margin and adds a vignette.
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head)
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				.showImageOnFail(R.drawable.zanweitu_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(context, 30), 0))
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_homework, null);
			holder.iv_photo = (RoundAngleImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.iv_touxiang = (ImageView) convertView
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
		// Rows with uid 0 are cleared instead of bound, so a recycled view drops the previous row's
		// text, images and click listener.
		if (homeworks.get(position).getUid() != 0) {
			holder.tv_intro.setText(homeworks.get(position).getIntro());
			// 作品达人标红 0为不是达人 1为达人
			if (homeworks.get(position).getExpert().equals("1")) {
				holder.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.red));
				// Badge visibility is set in both branches because a recycled row may still show
				// the previous entry's badge; expert values other than 0 and 1 leave the colour
				// and badge as they were.
				holder.iv_daren.setVisibility(View.VISIBLE);
			} else if (homeworks.get(position).getExpert().equals("0")) {
				holder.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.gray));
				holder.iv_daren.setVisibility(View.GONE);
			}

			if (homeworks.get(position).getNickname().equals("")) {
				holder.tv_name.setText("用户(" + homeworks.get(position).getUid()+ ")");
			} else {
				holder.tv_name.setText(homeworks.get(position).getNickname());
			}
			// Concatenation turns the count into text, so setText never receives a bare int, which
			// it would read as a string resource id.
			holder.tv_zan_num.setText(homeworks.get(position).getLikes() + "");
			ImageLoader.getInstance().displayImage(
					homeworks.get(position).getImgurl(), holder.iv_photo,
					options, new MyImageLoadingListener());
			ImageLoader.getInstance().displayImage(
					homeworks.get(position).getHeadimgurl(),
					holder.iv_touxiang, options_head);
			// Captured for this bind only; each rebind installs a new listener carrying the new
			// entry's id.
			final int id = homeworks.get(position).getId();
			holder.iv_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the detail screen with the id under the homeworkId extra.
					Intent intent = new Intent(mContext,
							ActivityHomeworkDetailed.class);
					intent.putExtra("homeworkId", id);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.tv_name.setText("");
			holder.tv_intro.setText("");
			holder.tv_zan_num.setText("");
			holder.iv_daren.setVisibility(View.GONE);
			// A null URI makes the loader show the empty-URI placeholder from the options,
			// replacing the recycled row's image.
			ImageLoader.getInstance().displayImage(null, holder.iv_photo, options);
			ImageLoader.getInstance().displayImage(null, holder.iv_touxiang, options_head);
			holder.iv_photo.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Scales both axes by width divided by the source width, which keeps the aspect ratio; a 400
	 * by 300 bitmap with width 500 gets factor 1.25 and becomes 500 by 375. The filter flag asks
	 * createBitmap for smoother resampling.
	 */
	public Bitmap setScaleImage(Bitmap bm, int width) {
		Bitmap bitmap = null;
		float scaleWidht = (float) width / bm.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidht, scaleWidht);
		bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
				matrix, true);
		return bitmap;
	}

	private class MyImageLoadingListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Replaces the loaded cover with a copy scaled to half of w less 20dp; with w of 1080
			// and a 60 px margin, the result is 480 px wide.
			if (loadedImage != null) {
				((ImageView) view).setImageBitmap(setScaleImage(loadedImage, w / 2
						- Utils.dip2px(mContext, 20)));
			}
		}

	}

	/**
	 * Child views of item_homework cached as the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public RoundAngleImageView iv_photo;
		public ImageView iv_touxiang, iv_daren, iv_zan;
		public TextView tv_name, tv_intro, tv_zan_num;
	}

}
