/*
 * Adapter for a grid of labels, each shown in one of three styles. A label whose name matches an
 * entry in added is greyed, a label whose position maps to true in flags is shown as picked, and
 * any other is shown as pickable. The caller owns flags and added and refreshes the adapter after
 * changing them.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelAbility;

import java.util.List;
import java.util.Map;

/**
 * Labels to pick from. flags marks the picked one; labels the user already has are greyed.
 */
public class AdapterAddLabel extends AdapterBase {
	private List<ModelAbility> labels;
	private Map<Integer, Boolean> flags;
	private List<ModelAbility> added;

	public AdapterAddLabel(Context context, List labels, Map<Integer, Boolean> flags, List<ModelAbility> added) {
		super(context, labels);
		this.labels = labels;
		this.flags = flags;
		this.added = added;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_lable, null);
			viewHolder.tv_add_label = (TextView) convertView.findViewById(R.id.tv_cailiao);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String name = labels.get(position).getName();
		viewHolder.tv_add_label.setText(name);
		// Labels are compared by name, not by object, so a label counts as added when any owned
		// label has the same name; the scan runs through added for every row.
		boolean isAdded = false;
		for (int i = 0; i < added.size(); i++) {
			if (name.equals(added.get(i).getName())) {
				isAdded = true;
				break;
			}
		}
		// Added wins over picked: a label in both is still greyed. A position missing from flags
		// counts as not picked.
		if (isAdded) {
			viewHolder.tv_add_label.setTextColor(mContext.getResources().getColor(R.color.greyx));
			viewHolder.tv_add_label.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_add_label_p));
		} else if (Boolean.TRUE.equals(flags.get(position))) {
			viewHolder.tv_add_label.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.tv_add_label.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_add_label));
		} else {
			viewHolder.tv_add_label.setTextColor(mContext.getResources().getColor(R.color.blue));
			viewHolder.tv_add_label.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_add_label_p));
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_add_label;
	}
}
