package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;

import com.zalrozo.app.adapter.AdapterBase;

import java.util.List;

/**
 * Base of the zstyle list adapters, built on an Activity.
 */
public abstract class SanBoxAdapter extends AdapterBase {
	protected Activity activity;

	public SanBoxAdapter(Activity activity, List list) {
		super(activity, list);
		this.activity = activity;
	}

	public List getList() {
		return mList;
	}
}
