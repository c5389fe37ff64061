/*
 * Edits the title and intro held in ActivityCourseNew's static fields. onCreate copies them into
 * the two boxes, and 完成 writes the trimmed text back, sets isSave and closes.
 */
package com.zalrozo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

/**
 * 标题和简介 of the course being written: edits ActivityCourseNew.title and intro, which then
 * saves its draft.
 */
public class ActivityCourseTitle extends ActivityFrame {
	private EditText et_title, et_intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_title);
		titleBar("取消", "标题和简介", "完成");
		et_title = (EditText) findViewById(R.id.et_title);
		et_intro = (EditText) findViewById(R.id.et_intro);
		et_title.setText(ActivityCourseNew.title);
		et_intro.setText(ActivityCourseNew.intro);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_right:
			String title = et_title.getText().toString().trim();
			// A blank title keeps the screen open and leaves the stored values as they were; an
			// empty intro is accepted.
			if (title.equals("")) {
				showMsg("请输入标题");
				break;
			}
			ActivityCourseNew.title = title;
			ActivityCourseNew.intro = et_intro.getText().toString().trim();
			ActivityCourseNew.isSave = true;
			finish();
			break;
		}
		super.onClick(v);
	}
}
