/*
 * Lets the user reorder the steps of a course being edited. onCreate takes the step list of the
 * screen just below this one in activityList: ActivityCourse.steps if that screen is an
 * ActivityCourse, otherwise ActivityCourseNew.steps. It works on a copy, order, which the up and
 * down buttons of StepAdapter rearrange through moveUp. Only the right title-bar button writes
 * order back, renumbering each step's title and refilling the shared list, so leaving any other
 * way drops the changes.
 */
package com.zalrozo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterBase;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 步骤排序: moves the steps of the course being written (ActivityCourse's or ActivityCourseNew's,
 * whichever opened it) up and down; "完成" keeps the new order.
 */
public class ActivityStep extends ActivityFrame {
	private ListView lv_step;
	private List<ModelStep> steps;
	private List<ModelStep> order;
	private StepAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step);
		titleBar("取消", "步骤排序", "完成");
		lv_step = (ListView) findViewById(R.id.lv_step);

		// The caller is the entry just before this one; if this screen is first or not in the
		// list, caller is null and the ActivityCourseNew list is used.
		int i = activityList.indexOf(this);
		Activity caller = i > 0 ? activityList.get(i - 1) : null;
		steps = caller instanceof ActivityCourse ? ActivityCourse.steps : ActivityCourseNew.steps;
		// A separate copy, so the shared list keeps its old order until 完成 is tapped.
		order = new ArrayList<ModelStep>(steps);
		adapter = new StepAdapter();
		lv_step.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_right:
			// A step's title is its place in the list, as ActivityPhoto numbers new steps.
			for (int i = 0; i < order.size(); i++) {
				order.get(i).setTitle(i + "");
			}
			// The shared list object is refilled, not replaced, so the screen that owns it sees
			// the new order.
			steps.clear();
			steps.addAll(order);
			// Reference check: the new-course screen is marked for saving only when its own list
			// was the one edited.
			if (steps == ActivityCourseNew.steps) {
				ActivityCourseNew.isSave = true;
			}
			finish();
			break;
		}
		super.onClick(v);
	}

	/** Swaps the step at position with the one before it. */
	private void moveUp(int position) {
		if (position > 0) {
			// Removing at position and inserting at position - 1 swaps two neighbours; e.g. with
			// [A, B, C], moveUp(2) gives [A, C, B].
			order.add(position - 1, order.remove(position));
			adapter.notifyDataSetChanged();
		}
	}

	class StepAdapter extends AdapterBase {
		StepAdapter() {
			super(ActivityStep.this, order);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_step_sort, parent, false);
			}
			ImageView iv_step = (ImageView) convertView.findViewById(R.id.iv_step);
			TextView tv_step_num = (TextView) convertView.findViewById(R.id.tv_step_num);
			TextView tv_up = (TextView) convertView.findViewById(R.id.tv_up);
			TextView tv_down = (TextView) convertView.findViewById(R.id.tv_down);
			ModelStep step = order.get(position);
			// The picture comes from the cropped bitmap first, then a non-empty url, and otherwise
			// the local image path.
			if (step.getCutimage() != null) {
				iv_step.setImageBitmap(step.getCutimage());
			} else if (step.getUrl() != null && !step.getUrl().equals("")) {
				Utils.loadImageEX(step.getUrl(), iv_step);
			} else {
				Utils.loadImage("file://" + step.getImgurl(), iv_step);
			}
			tv_step_num.setText("第" + (position + 1) + "步");
			tv_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moveUp(position);
				}
			});
			tv_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moving a step down is moving the next step up; the last row has no next
					// step, so nothing happens.
					if (position + 1 < order.size()) {
						moveUp(position + 1);
					}
				}
			});
			return convertView;
		}
	}
}
