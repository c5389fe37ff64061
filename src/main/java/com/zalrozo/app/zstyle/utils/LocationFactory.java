package com.zalrozo.app.zstyle.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Makes a location client that reports to the given listener; callers start and stop it.
 */
public class LocationFactory {

	public LocationClient init(Context context, BDLocationListener listener) {
		LocationClient client = new LocationClient(context);
		client.registerLocationListener(listener);
		return client;
	}
}
