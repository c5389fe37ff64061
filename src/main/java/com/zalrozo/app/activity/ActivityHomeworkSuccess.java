package com.zalrozo.app.activity;

import android.os.Bundle;

/**
 * 作品发布成功: ActivityCourseSuccess in its homework form. The work's course ("courseId") is not
 * what it shows, so that extra is dropped before the page reads its extras.
 */
public class ActivityHomeworkSuccess extends ActivityCourseSuccess {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().removeExtra("courseId");
		super.onCreate(savedInstanceState);
	}
}
