/*
 * Binds a list of ModelCourse records to item_course rows, each with a cover image, an avatar, the
 * author name, the time, the title and a views/likes line. The constructor sets up the shared
 * ImageLoader and two display option sets, one for covers and one for avatars. getView reuses
 * recycled rows through a Hondler tag, fills the text with Chinese fallbacks for empty fields,
 * sizes the cover box and starts both image loads. Once a cover arrives, MyImageLoadingListener
 * replaces it with a cropped copy.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.myview.RoundAngleImageView;
import com.zalrozo.app.myview.RoundImageView;
import com.zalrozo.app.tool.Utils;

import java.io.File;
import java.util.List;

public class AdapterCoursePersonal extends AdapterBase {
	Context mContext;
	/**
	 * The same list handed to the base constructor; getView indexes it by position.
	 */
	List<ModelCourse> courses;
	/**
	 * Width in pixels from which the cover box size is derived.
	 */
	int mWidth;
	DisplayImageOptions options;
	DisplayImageOptions options_head;
	ImageLoader imageLoader;
	BusinessSavePhoto businessSavePhoto;
	File appDir;

	public AdapterCoursePersonal(Context context, List courses, int width) {
		super(context, courses);
		mContext = context;
		this.courses = courses;
		mWidth = width;
		businessSavePhoto = new BusinessSavePhoto(mContext);

		// Makes sure a Sanbox folder exists under external storage; mkdir creates only this one
		// level, not missing parents.
		appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
		if (!appDir.exists())
			appDir.mkdir();
		imageLoader = ImageLoader.getInstance();
		// Cover options: zanweitu stands in while loading, for an empty URI and on failure. Images
		// are cached in memory and on disk, subsampled by a whole-number factor and decoded as
		// RGB_565, which takes 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Avatar options, the same apart from the zanweitu_head placeholder.
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head)
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				.showImageOnFail(R.drawable.zanweitu_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Reuses convertView when one is given, otherwise inflates item_course and caches its child
	 * views in a Hondler tag; all text fields and both images are then rebound for the current
	 * position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler hondler = null;
		if (convertView == null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_course, null);
			hondler.iv_photo = (RoundAngleImageView) convertView
					.findViewById(R.id.iv_photo);
			hondler.iv_touxiang = (RoundImageView) convertView
					.findViewById(R.id.iv_touxiang);
			hondler.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			hondler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hondler.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			hondler.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			hondler.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(hondler);
		} else {
			hondler = (Hondler) convertView.getTag();
		}
		// An empty title shows the fallback text; a null title would throw a NullPointerException
		// at equals.
		if (courses.get(position).getTitle().equals("")) {
			hondler.tv_title.setText("暂无标题");
		} else {
			hondler.tv_title.setText(courses.get(position).getTitle());
		}
		// For example, 120 views and 8 likes render as 阅读120\赞8, because the Java escape puts a
		// single backslash between the parts.
		hondler.tv_zan.setText("阅读" + courses.get(position).getViews() + "\\赞"
				+ courses.get(position).getLikes());
		// 教程达人标红 0为不是达人 1为达人
		if (courses.get(position).getExpert().equals("0")) {
			hondler.tv_name.setTextColor(getResources().getColor(R.color.greyx));
		} else if (courses.get(position).getExpert().equals("1")) {
			hondler.tv_name.setTextColor(getResources().getColor(R.color.red));
		}
		if (courses.get(position).getNickname().equals("")) {
			// With no nickname the user id is shown, so uid 57 gives 用户(57).
			hondler.tv_name.setText("用户(" + courses.get(position).getUid() + ")");
		} else {
			hondler.tv_name.setText(courses.get(position).getNickname());
		}
		if (courses.get(position).getCreateTime().equals("")) {
			hondler.tv_time.setText("暂无发布时间");
		} else {
			hondler.tv_time.setText(courses.get(position).getCreateTime());
		}
		// The cover box is the width less a 30dp margin, at half that height; if the margin
		// converts to 90 px, a 1080 width gives 990 by 495.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(mWidth - Utils.dip2px(mContext, 30)),
				(mWidth - Utils.dip2px(mContext, 30)) / 2);
		hondler.iv_photo.setLayoutParams(params);
		// Both loads run asynchronously, so the row is returned before either image arrives.
		imageLoader.displayImage(courses.get(position).getHeadimgurl(),
				hondler.iv_touxiang, options_head);
		// A fresh listener per call swaps in the cropped bitmap once the cover has loaded.
		imageLoader.displayImage(courses.get(position).getImgurl(),
				hondler.iv_photo, options, new MyImageLoadingListener());

		return convertView;
	}

	/**
	 * Only onLoadingComplete does any work; start, failure and cancel are left to the placeholders
	 * in the options.
	 */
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
			// Crops with factor 2.0, the same divisor used for the cover box height, and sets the
			// result over what the loader displayed; a null bitmap leaves the loader's image in
			// place.
			if (loadedImage != null) {
				((ImageView) view).setImageBitmap(Utils.ImageCrop(loadedImage, 2.0));
			}
		}

	}

	/**
	 * Row view cache stored as the convertView tag; the casts in getView need item_course to use
	 * these widget types.
	 */
	class Hondler {
		public RoundAngleImageView iv_photo;
		public RoundImageView iv_touxiang;
		public RelativeLayout rl;
		public TextView tv_name, tv_time, tv_zan, tv_title;
	}

}
