package com.zalrozo.app.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalrozo.app.tool.Utils;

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
		Utils.imageLoader(this);
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}
}
