/*
 * Adapter for a grid of categories, each an icon loaded from its url and a name. Chosen positions,
 * those mapped to true in the shared flags map, get the pressed background; the owner updates
 * flags and refreshes the adapter.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.tool.Utils;

import java.util.List;
import java.util.Map;

/**
 * Category or ability grid (icon and name); flags marks the chosen positions.
 */
public class AdapterClassify extends AdapterBase {
	private List<ModelClassification> classifys;
	private Map<Integer, Boolean> flags;

	public AdapterClassify(Context context, List classifys, Map<Integer, Boolean> flags) {
		super(context, classifys);
		this.classifys = classifys;
		this.flags = flags;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler hondler;
		if (convertView == null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_fenlei, null);
			hondler.iv_fenlei = (ImageView) convertView.findViewById(R.id.iv_fenlei);
			hondler.tv_fenlei = (TextView) convertView.findViewById(R.id.tv_fenlei);
			convertView.setTag(hondler);
		} else {
			hondler = (Hondler) convertView.getTag();
		}
		ModelClassification classify = classifys.get(position);
		// The icon is requested again each time a row is bound, recycled or not.
		Utils.loadImage(classify.getIcon(), hondler.iv_fenlei);
		hondler.tv_fenlei.setText(classify.getName());
		// Both branches set a background so a recycled cell never keeps the previous row's state;
		// positions with no entry are not chosen.
		if (Boolean.TRUE.equals(flags.get(position))) {
			hondler.tv_fenlei.setBackgroundResource(R.drawable.bg_nl_pre);
		} else {
			hondler.tv_fenlei.setBackgroundResource(R.drawable.bg_nl);
		}
		return convertView;
	}

	class Hondler {
		public ImageView iv_fenlei;
		public TextView tv_fenlei;
	}
}
