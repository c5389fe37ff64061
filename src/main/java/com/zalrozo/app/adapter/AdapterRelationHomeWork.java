/*
 * Adapter for the courses linked to a homework. Each row is inflated from item_jiaocheng and shows
 * the course title and a cover loaded through Utils.loadImageAll. A Hondler holder kept in the
 * row's tag lets a recycled row skip the findViewById lookups.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelRelationCourse;
import com.zalrozo.app.tool.Utils;

import java.util.List;

/**
 * Courses a homework is linked to (cover and title).
 */
public class AdapterRelationHomeWork extends AdapterBase {
	private List<ModelRelationCourse> courses;

	public AdapterRelationHomeWork(Context context, List courses) {
		super(context, courses);
		this.courses = courses;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler hondler;
		if (convertView == null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jiaocheng, null);
			hondler.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			hondler.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			// The else branch reads this tag back, so every inflated row must get its holder here.
			convertView.setTag(hondler);
		} else {
			hondler = (Hondler) convertView.getTag();
		}
		ModelRelationCourse course = courses.get(position);
		hondler.tv_title.setText(course.getTitle());
		// Runs on every bind, recycled or not, so the cover always follows the course at this
		// position.
		Utils.loadImageAll(course.getImgurl(), hondler.iv_photo, 320);
		return convertView;
	}

	/**
	 * Holds the two child views, found once per inflated row.
	 */
	class Hondler {
		public ImageView iv_photo;
		public TextView tv_title;
	}
}
