/*
 * Edits two lists of name and remark rows that live in ActivityCourseNew's static materials and
 * tools lists. onCreate builds one row view for each stored item, and the add links append blank
 * rows. On 完成, readRows rebuilds both static lists from the views and the isSave flag is set. The
 * screen then finishes, and with type 1 so does the ActivityClassify directly below it in
 * activityList.
 */
package com.zalrozo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelMaterialTool;

import java.util.List;

/**
 * 材料和工具 of the course being written: rows of name and remark, kept in
 * ActivityCourseNew.materials and tools. With "type" 1 it was opened by ActivityClassify on the
 * way back to the course, so "完成" closes that screen too.
 */
public class ActivityCourseMaterialTool extends ActivityFrame {
	private TextView tv_add_material, tv_add_tool;
	private LinearLayout ll_material, ll_tool;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_material_tool);
		// The extra defaults to 0 when absent, so only an explicit 1 closes the caller as well.
		type = getIntent().getIntExtra("type", 0);
		titleBar("取消", "材料和工具", "完成");
		tv_add_material = (TextView) findViewById(R.id.tv_add_material);
		tv_add_tool = (TextView) findViewById(R.id.tv_add_tool);
		ll_material = (LinearLayout) findViewById(R.id.ll_material);
		ll_tool = (LinearLayout) findViewById(R.id.ll_tool);

		for (ModelMaterialTool material : ActivityCourseNew.materials) {
			addRow(ll_material, material);
		}
		for (ModelMaterialTool tool : ActivityCourseNew.tools) {
			addRow(ll_tool, tool);
		}
		// A blank row is added only when the stored list produced none, so each section always
		// offers at least one row to type into.
		if (ll_material.getChildCount() == 0) {
			addRow(ll_material, null);
		}
		if (ll_tool.getChildCount() == 0) {
			addRow(ll_tool, null);
		}
		tv_add_material.setOnClickListener(this);
		tv_add_tool.setOnClickListener(this);
	}

	private void addRow(LinearLayout list, ModelMaterialTool item) {
		// Inflating against the list without attaching gives the row the LinearLayout's layout
		// params; addView then attaches it once.
		View row = LayoutInflater.from(this).inflate(R.layout.item_material_tool, list, false);
		if (item != null) {
			((EditText) row.findViewById(R.id.et_name)).setText(item.getName());
			((EditText) row.findViewById(R.id.et_remark)).setText(item.getRemark());
		}
		list.addView(row);
	}

	/** The rows that have a name; an empty remark becomes "无", since the course drops items without one. */
	private void readRows(LinearLayout list, List<ModelMaterialTool> items) {
		// The list is rebuilt from scratch, so entries follow the rows' on-screen order and
		// emptied rows drop out.
		items.clear();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			String name = ((EditText) row.findViewById(R.id.et_name)).getText().toString().trim();
			String remark = ((EditText) row.findViewById(R.id.et_remark)).getText().toString().trim();
			// Example: name "  " with remark "red" trims to "" and the row is skipped, remark and
			// all.
			if (!name.equals("")) {
				items.add(new ModelMaterialTool(name, remark.equals("") ? "无" : remark));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_material:
			addRow(ll_material, null);
			break;
		case R.id.tv_add_tool:
			addRow(ll_tool, null);
			break;
		case R.id.tv_top_right:
			readRows(ll_material, ActivityCourseNew.materials);
			readRows(ll_tool, ActivityCourseNew.tools);
			// The same isSave flag ActivityCourseTitle sets after its edits.
			ActivityCourseNew.isSave = true;
			// The caller is the entry just before this one in activityList; when i is 0 or -1, or
			// that entry is not an ActivityClassify, only this screen closes.
			int i = activityList.indexOf(this);
			if (type == 1 && i > 0) {
				Activity caller = activityList.get(i - 1);
				if (caller instanceof ActivityClassify) {
					caller.finish();
				}
			}
			finish();
			break;
		}
		// Reached for every click, after the switch, including after finish() above.
		super.onClick(v);
	}
}
