/*
 * Adapter for the banner gallery: each item is a centre-cropped ImageView as wide as the given
 * width and half as tall, loaded from the banner's image url.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.tool.Utils;

import java.util.List;

/**
 * Banner pictures of the home page gallery, full width at 2:1.
 */
public class AdapterBanner extends AdapterBase {
	private List<ModelBanners> banners;
	private int mWidth;

	public AdapterBanner(Context context, List banners, int width) {
		super(context, banners);
		this.banners = banners;
		mWidth = width;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The size is set only when the view is made and recycled views keep it; e.g. width
			// 720 gives 720 by 360.
			imageView.setLayoutParams(new Gallery.LayoutParams(mWidth, mWidth / 2));
		} else {
			imageView = (ImageView) convertView;
		}
		Utils.loadImageAll(banners.get(position).getImgurl(), imageView, 640);
		return imageView;
	}
}
