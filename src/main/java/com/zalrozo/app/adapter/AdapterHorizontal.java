/*
 * Adapter for the category strip: each cell reuses the item_grid_lable layout, shows the
 * category's name, and picks bg_nl_pre or bg_nl as its background from the entry's flag.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelClassification;

import java.util.List;

/**
 * Category bar of the homework list; the entry whose flag is set is shown as chosen.
 */
public class AdapterHorizontal extends AdapterBase {
	private List<ModelClassification> classifys;

	public AdapterHorizontal(Context context, List classifys) {
		super(context, classifys);
		this.classifys = classifys;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_cailiao;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_lable, null);
		}
		tv_cailiao = (TextView) convertView.findViewById(R.id.tv_cailiao);
		ModelClassification classify = classifys.get(position);
		tv_cailiao.setText(classify.getName());
		// Both branches set a background because a recycled cell would otherwise keep the
		// highlight of the entry it showed before.
		if (classify.isFlag()) {
			tv_cailiao.setBackgroundResource(R.drawable.bg_nl_pre);
		} else {
			tv_cailiao.setBackgroundResource(R.drawable.bg_nl);
		}
		return convertView;
	}
}
