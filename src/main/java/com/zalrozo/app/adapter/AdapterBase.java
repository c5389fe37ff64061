/*
 * Base for the app's list adapters: it keeps the context, the backing list and a LayoutInflater,
 * and answers count, item and id from that list, leaving getView to subclasses.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the context, the rows and an inflater; subclasses write
 * getView.
 */
public abstract class AdapterBase extends BaseAdapter {
	protected List mList;
	protected Context mContext;
	protected LayoutInflater mInflater;

	/**
	 * The list is held by reference, so changes the caller makes show after notifyDataSetChanged.
	 */
	public AdapterBase(Context context, List list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return mContext;
	}

	public Resources getResources() {
		return mContext.getResources();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they move with the rows.
		return position;
	}
}
