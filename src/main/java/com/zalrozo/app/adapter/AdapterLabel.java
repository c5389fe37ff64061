/*
 * Shows at most three text labels in a grid, and each cell gets one of three backgrounds chosen by
 * its position.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrozo.app.R;

import java.util.List;

public class AdapterLabel extends AdapterBase {

	List<String> labels;
	Context mContext;

	public AdapterLabel(Context context, List list) {
		super(context, list);
		labels = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// Caps the cell count at three, so only the first three labels appear; an empty list gives
		// no cells.
		return labels.size() <= 3 ? labels.size() : 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_grid_lable, null);
		}
		TextView tv_cailiao = (TextView) convertView
				.findViewById(R.id.tv_cailiao);
		tv_cailiao.setText(labels.get(position));
		// Since getCount never exceeds three, position % 3 equals the position, so each visible
		// cell gets a different background.
		int s = position % 3;
		switch (s) {
		case 0:
			tv_cailiao.setBackgroundResource(R.drawable.btn_cailiao);
			break;
		case 1:
			tv_cailiao.setBackgroundResource(R.drawable.btn_meishi);
			break;
		case 2:
			tv_cailiao.setBackgroundResource(R.drawable.btn_zhiyi);
			break;

		default:
			break;
		}

		return convertView;
	}

}
