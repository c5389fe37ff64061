/*
 * Adapter for the steps of a course being written: each row is a CourseStepListCell bound to the
 * step and its position. The listener from setOnStepClickListener reaches a cell only when the
 * cell is created, so it has to be set before the list first draws rows.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.view.CourseStepListCell;

import java.util.List;

/**
 * Steps of the course being written, rows from CourseStepListCell.
 */
public class AdapterCourseStep extends AdapterBase {
	private List<ModelStep> steps;
	private OnStepClickListener onStepClickListener;

	public AdapterCourseStep(Context context, List steps) {
		super(context, steps);
		this.steps = steps;
	}

	public void setOnStepClickListener(OnStepClickListener onStepClickListener) {
		this.onStepClickListener = onStepClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseStepListCell cell;
		if (convertView == null) {
			cell = new CourseStepListCell(mContext, onStepClickListener);
			convertView = cell.getView();
		} else {
			cell = (CourseStepListCell) convertView.getTag();
		}
		cell.setModelCourse(steps.get(position), position);
		return convertView;
	}

	public interface OnStepClickListener {
		void OnStepClick(int pos);

		void OnAddStepClick(int pos);
	}
}
