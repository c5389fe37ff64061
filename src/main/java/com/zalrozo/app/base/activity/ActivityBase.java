package com.zalrozo.app.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: keeps the open activities in activityList (added on create, removed on
 * destroy) and makes sure the image loader is initialised.
 */
public class ActivityBase extends FragmentActivity {
	public static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}
}
