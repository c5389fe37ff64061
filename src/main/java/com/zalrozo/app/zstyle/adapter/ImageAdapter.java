/*
 * Shows each string in the list as an image in an image_item row: recycled row views are reused,
 * and the path is handed to xUtils BitmapUtils, which loads it into the row's ImageView.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrozo.app.R;

import java.util.List;

public class ImageAdapter extends SanBoxAdapter {

	private BitmapUtils bitmapUtils; 
	
	public ImageAdapter(Activity activity, List list) {
		super(activity, list);
		bitmapUtils = new BitmapUtils(activity);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String path = (String) mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.image_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		bitmapUtils.display(iv, path);
		return convertView;
	}
	
}
