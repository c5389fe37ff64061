package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalrozo.app.tool.Utils;

import java.util.List;

/**
 * The other pictures of a homework: square cells sharing the width of the grid's columns.
 */
public class AdapterHomeworkImage extends AdapterBase {
	private List<String> imageurls;

	public AdapterHomeworkImage(Context context, List imageurls) {
		super(context, imageurls);
		this.imageurls = imageurls;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		// The caller sets 1 to 3 columns; the cells fill the screen width less 20dp
		int columns = Math.max(1, ((GridView) parent).getNumColumns());
		int side = (Utils.getScreenWidthPx(mContext) - Utils.dip2px(mContext, 20)) / columns;
		imageView.setLayoutParams(new AbsListView.LayoutParams(side, side));
		Utils.loadImageAll(imageurls.get(position), imageView, 360);
		return imageView;
	}
}
