/*
 * Adapter for a course's material or tool rows: it inflates item_cailiao and fills tv_name and
 * tv_remark from each entry.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelMaterialTool;

import java.util.List;

/**
 * Material or tool rows of a course (name and remark).
 */
public class AdapterToolMaterial extends AdapterBase {
	private List<ModelMaterialTool> materials;

	public AdapterToolMaterial(Context context, List materials, int width) {
		super(context, materials);
		this.materials = materials;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so both child views are looked up again on every call, even for a
		// recycled row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cailiao, null);
		}
		// The item is fetched by position, so the list must not shrink while the adapter is bound.
		ModelMaterialTool material = materials.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(material.getName());
		((TextView) convertView.findViewById(R.id.tv_remark)).setText(material.getRemark());
		return convertView;
	}
}
