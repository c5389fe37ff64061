/*
 * Lists the courses related to one homework. bindData reads homeworkId from the launching intent,
 * sends it to the "relaCourses" service through Utils.wsReq, and attaches an adapter over
 * relationCourses once the callback reports success. Tapping a row opens ActivityCourseDetails
 * with that row's course id. The rl_guanlian view opens ActivityCourseNew with the same homeworkId
 * when a token is stored, and the login screen otherwise. onCreate must run initView before
 * bindData and bindListener, because both use the views it looks up.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterRelationHomeWork;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelRelationCourse;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityHomeworkCourse extends ActivityFrame implements AdapterView.OnItemClickListener {
	private ListView lv_course;
	private List<ModelRelationCourse> relationCourses;
	private AdapterRelationHomeWork adapterRelationHomeWork;
	private RelativeLayout rl_back, rl_guanlian;
	private TextView tv_title;
	private Intent intent;
	private int homeworkId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relation_homework);
		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		rl_back.setOnClickListener(this);
		rl_guanlian.setOnClickListener(this);
		lv_course.setOnItemClickListener(this);
	}

	private void bindData() {
		tv_title.setText("相关教程");
		intent = getIntent();
		// Defaults to 0 when the extra is absent. The value is kept in a field because onClick
		// forwards it later.
		homeworkId = intent.getIntExtra("homeworkId", 0);
		// The list is created before the request, so the adapter and onItemClick index the same
		// list object.
		relationCourses = new ArrayList<ModelRelationCourse>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("homeworkId", homeworkId);
		Utils.wsReq("relaCourses", map, this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				// The adapter is created only on success. On failure the list view keeps no
				// adapter and only a message appears.
				if (ret.isSucess()) {
					relationCourses.addAll(Utils.wsConvertResults(ret, ModelRelationCourse.class));
					adapterRelationHomeWork = new AdapterRelationHomeWork(ActivityHomeworkCourse.this, relationCourses);
					lv_course.setAdapter(adapterRelationHomeWork);
					lv_course.setDividerHeight(0);
				} else {
					showMsg(ret.getErrorMessage());
				}
			}
		});
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_course = (ListView) findViewById(R.id.lv_course);
		rl_guanlian = (RelativeLayout) findViewById(R.id.rl_guanlian);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_guanlian:
			// Opening ActivityCourseNew depends on the token returned by Utils.getToken. Otherwise
			// the login screen opens instead.
			if (!Utils.getToken(this).equals("")) {
				intent = new Intent(this, ActivityCourseNew.class);
				intent.putExtra("homeworkId", homeworkId);
				startActivity(intent);
			}else {
				openActivity(this, ActivityLogin.class);
			}
			
			break;
		default:
			break;
		}
		// Runs after every branch, including after finish() for rl_back.
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent=new Intent(this,ActivityCourseDetails.class);
			// arg2 is the tapped row's position. It indexes relationCourses directly because the
			// adapter was built over that same list.
			intent.putExtra("courseId", relationCourses.get(arg2).getId());
			startActivity(intent);
	}
}
