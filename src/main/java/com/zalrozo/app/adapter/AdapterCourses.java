/*
 * Binds ModelCourse records to item_jiaocheng rows that show only a cover image and the intro
 * text, reusing recycled rows through a Hondler tag and loading covers through the shared
 * ImageLoader with its default options.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.myview.RoundAngleImageView;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterCourses extends AdapterBase {
	Context mContext;
	List<ModelCourse> courses;
	int mWidth;

	public AdapterCourses(Context context, List courses, int width) {
		super(context, courses);
		this.courses = courses;
		mContext = context;
		mWidth = width;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler hondler = null;
		if (convertView == null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_jiaocheng, null);
			hondler.iv_photo = (RoundAngleImageView) convertView
					.findViewById(R.id.iv_photo);
			hondler.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(hondler);
		} else {
			hondler = (Hondler) convertView.getTag();
		}
		// The intro, not the title, fills tv_title.
		hondler.tv_title.setText(courses.get(position).getIntro());
		// No options are passed, so placeholders and caching follow the loader's global defaults.
		ImageLoader.getInstance().displayImage(courses.get(
				position).getImgurl(), hondler.iv_photo);
		return convertView;
	}

	/**
	 * Crops the bitmap by scale and sets it as the view's drawable. Only when scale is exactly 2
	 * is the view also resized to w less 30 raw pixels by that width divided by scale, so w of 720
	 * gives 690 by 345.
	 */
	private void bindImage(Bitmap bitmap, ImageView v, double scale, int w) {
		if (scale == 2) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w - 30, (int) ((w - 30)
					/ scale));
			v.setLayoutParams(params);
		}
		v.setImageDrawable(new BitmapDrawable(
				Utils.ImageCrop(bitmap, scale)));
	}

	class Hondler {
		public RoundAngleImageView iv_photo;
		public TextView tv_title;
	}

}
