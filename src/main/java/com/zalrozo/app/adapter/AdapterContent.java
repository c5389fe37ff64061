/*
 * Adapter for read-only material or tool rows, each pairing names.get(i) with remarks.get(i); the
 * count follows names, so remarks needs at least as many entries.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrozo.app.R;

import java.util.List;

/**
 * Material or tool rows of the course editor: names and remarks read at the same position.
 */
public class AdapterContent extends AdapterBase {
	private List<String> names;
	private List<String> remarks;

	public AdapterContent(Context context, List names, List remarks) {
		super(context, names);
		this.names = names;
		this.remarks = remarks;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The text views are looked up on each bind instead of being kept in a tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cailiao, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(names.get(position));
		((TextView) convertView.findViewById(R.id.tv_remark)).setText(remarks.get(position));
		return convertView;
	}
}
