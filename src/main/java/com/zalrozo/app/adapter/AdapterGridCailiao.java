/*
 * Grid adapter that shows one label per material: it inflates an item_grid_lable cell when no
 * recycled view is given, then sets tv_cailiao from the material's name.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelMaterial;

import java.util.List;

/**
 * Suggested materials or tools; a tap puts the name into the last row being edited.
 */
public class AdapterGridCailiao extends AdapterBase {
	/**
	 * Holds the same list reference passed to AdapterBase, typed so getView can read names without
	 * casting.
	 */
	private List<ModelMaterial> materials;

	public AdapterGridCailiao(Context context, List materials) {
		super(context, materials);
		this.materials = materials;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new cell is inflated; a recycled cell already contains tv_cailiao and just gets
		// the new name.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_lable, null);
		}
		TextView tv_cailiao = (TextView) convertView.findViewById(R.id.tv_cailiao);
		tv_cailiao.setText(materials.get(position).getName());
		return convertView;
	}
}
