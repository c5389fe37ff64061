package com.zalrozo.app.zstyle.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * List height and image helpers.
 */
public class chsUtils {

	/**
	 * Sets the list's height to the sum of its rows and dividers (for a list inside a scroll
	 * view) and returns that height.
	 */
	public static int setListViewHeightBasedOnChildren1(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
		return params.height;
	}

	/** Fits the list's height to its rows; returns that height. */
	public static int getListViewHeight(ListView listView) {
		return setListViewHeightBasedOnChildren1(listView);
	}

	/** Downloads an image; null when it fails. Call it off the main thread. */
	public static Bitmap loadImageFromNetwork(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
