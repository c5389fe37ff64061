package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.view.StepListCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Step rows of the course editor, one per number in nums, from StepListCell. Rows past the
 * last step are empty steps waiting for a picture; uploads holds each row's upload state.
 */
public class AdapterCourseBuzhou1 extends AdapterBase {
	private List<ModelStep> steps;
	private Map<Integer, String> uploads;
	private OnStepClickListener onStepClickListener;

	public AdapterCourseBuzhou1(Context context, ArrayList<Integer> nums, List<ModelStep> steps, ListView listView,
			Map<Integer, String> uploads) {
		super(context, nums);
		this.steps = steps;
		this.uploads = uploads;
	}

	public void setOnStepClickListener(OnStepClickListener onStepClickListener) {
		this.onStepClickListener = onStepClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StepListCell cell;
		if (convertView == null) {
			cell = new StepListCell(mContext, onStepClickListener);
			convertView = cell.getView();
		} else {
			cell = (StepListCell) convertView.getTag();
		}
		ModelStep step;
		if (position < steps.size()) {
			step = steps.get(position);
		} else {
			// The title carries the row index that a tap on the picture reports
			step = new ModelStep(position + "", "", "", "", "", "", "", null);
		}
		cell.setModelCourse(step, uploads.get(position), position);
		return convertView;
	}

	public interface OnStepClickListener {
		void OnStepClick(int pos);
	}
}
