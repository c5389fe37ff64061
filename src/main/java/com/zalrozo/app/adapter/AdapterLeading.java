/*
 * Adapter that turns drawable resource ids into full-size image pages, each stretched with FIT_XY
 * to fill its Gallery cell.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * Full-screen pages of the welcome guide, one drawable each.
 */
public class AdapterLeading extends AdapterBase {
	/**
	 * Drawable resource ids, one per page, in display order.
	 */
	private List<Integer> leads;

	public AdapterLeading(Context context, List leads) {
		super(context, leads);
		this.leads = leads;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Scale type and MATCH_PARENT params are set once, on a new view; a recycled view keeps
		// them and only gets a new drawable.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(leads.get(position));
		return imageView;
	}
}
