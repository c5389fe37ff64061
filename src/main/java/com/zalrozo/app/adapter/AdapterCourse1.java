/*
 * Binds courses to CourseListCell views, where each cell holds its own widgets and reports follow
 * changes back through dataSyn. One dictionary list, loaded in the constructor, and the
 * user-center flag are handed to every cell.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.view.CourseListCell;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.utils.DictUtils;

import java.util.List;

public class AdapterCourse1 extends AdapterBase implements CourseListCell.DataSynListener {
	private List<ModelCourse> courses;
	private Context mContext;
	private List<SanBoxDict> dicts_102;
	private boolean flag;

	public AdapterCourse1(Context context, List list, boolean isUserCenter) {
		super(context, list);
		mContext = context;
		courses = list;
		flag = isUserCenter;
		dicts_102 = DictUtils.getInstance().initDict_102(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseListCell courseListCell = null;
		View v = null;
		// A new cell registers this adapter as its listener, while a recycled view yields its cell
		// from the view's tag.
		if (convertView == null) {
			courseListCell = new CourseListCell(mContext, flag, dicts_102);
			courseListCell.setDataSynListener(this);
			v = courseListCell.getView();
		} else {
			v = convertView;
			courseListCell = (CourseListCell) v.getTag();
		}
		if (position == 0) {
			courseListCell.showTop();
		} else {
			courseListCell.hideTop();
		}
		courseListCell.setModelCourse(courses.get(position), flag);
		return v;
	}

	/**
	 * When one cell's follow state changes, copies it to every entry with the same uid in the base
	 * list mList, so all of that author's courses agree, then redraws the list.
	 */
	@Override
	public void dataSyn(ModelCourse course) {
		for (int i = 0; i < mList.size(); i++) {
			ModelCourse model_course = (ModelCourse) mList.get(i);
			if (model_course.getUid() == course.getUid()) {
				model_course.setIsAttention(course.getIsAttention());
			}
		}
		notifyDataSetChanged();
	}

}
