/*
 * Asks a mother or father whether they are expecting or already have a baby. Has-baby opens
 * BabyNewsActivity with the role and babyId. In-pregnancy opens a date picker that cannot go
 * before today; the chosen date becomes endDate, and submitAllData then removes the current baby
 * and adds one by that due date. The year, month and day fields start at today in bindData, and
 * each picked date overwrites them, so the picker reopens at the last choice.
 */
package com.zalrozo.app.zstyle.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.event.SelectCharacterEvent;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SelectionStateActivity extends ActivityFrame {
	private TextView tv_title, tv_first, tv_second;
	private RelativeLayout rl_back, has_baby, in_pregnancy;
	Calendar mycalendar;
	private String juese;
	private int babyId;

	private int year;
	private int month;
	private int day;
	private String endDate;
	private String beginDate;

	/**
	 * Copies the picked date into the shared fields, builds endDate and submits immediately; no
	 * further confirmation step follows the dialog.
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}

		private void updateDate() {
			// DatePicker months are zero-based, so 0 becomes "1"; nothing is zero-padded, so day 5
			// is written as "5".
			endDate = (year) + "-" + (month + 1) + "-" + day;
			submitAllData();
		}
	};

	private int days;
	String role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_state);
		initView();
		bindListener();
		bindData();

	}

	private void bindData() {
		// With no extra, babyId stays 0; a non-numeric string makes parseInt throw
		// NumberFormatException.
		String str = getIntent().getStringExtra("babyId");
		if (str != null) {
			babyId = Integer.parseInt(str);
		}

		// This single snapshot of the current time sets the picker's starting values, beginDate
		// and the picker's minimum date.
		mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		beginDate = (year) + "-" + (month + 1) + "-" + day;
		juese = getIntent().getStringExtra("juese");
		// juese must be present in the intent, or equals throws; any value other than mother or
		// father leaves both labels as the layout set them.
		if (juese.equals("mother")) {
			tv_first.setText("怀孕中");
			tv_second.setText("有宝宝");
		} else if (juese.equals("father")) {
			tv_first.setText("爱人怀孕中");
			tv_second.setText("有宝宝");
		}
	}

	private void bindListener() {
		rl_back.setOnClickListener(this);
		has_baby.setOnClickListener(this);
		in_pregnancy.setOnClickListener(this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_first = (TextView) findViewById(R.id.tv_first);
		tv_second = (TextView) findViewById(R.id.tv_second);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		has_baby = (RelativeLayout) findViewById(R.id.has_baby);
		in_pregnancy = (RelativeLayout) findViewById(R.id.in_pregnancy);
		tv_title.setText("选择状态");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.in_pregnancy:
			DatePickerDialog dialog = new DatePickerDialog(this, Datelistener, year,
					month, day);
			// The minimum is the time captured in bindData, so any day before the screen opened
			// cannot be picked.
			dialog.getDatePicker().setMinDate(mycalendar.getTimeInMillis());
			dialog.setTitle("请选择预产期");
			dialog.show();

			// The event is posted as soon as the dialog is shown, before any date is chosen or the
			// dialog is cancelled.
			EventBus.getDefault().post(new SelectCharacterEvent("", "other"));
			break;
		case R.id.has_baby:
			Intent has = new Intent(SelectionStateActivity.this,
					BabyNewsActivity.class);
			has.putExtra("born", 1);
			has.putExtra("ClickView", "");
			has.putExtra("juese", juese);
			// babyId is sent as an int here, parsed from the string this screen received.
			has.putExtra("babyId", babyId);
			startActivity(has);
			break;
		default:
			break;
		}
	}

	private void submitAllData() {
		String token = SharedPreferenceUtils.getToken(this);

		// Every add request is sent with status 0.
		int status = 0;
		// For a role other than mother or father, role keeps its previous value, null on first
		// use.
		if (juese.equals("mother")) {
			role = "1002";
		} else if (juese.equals("father")) {
			role = "1001";
		}

		SanBoxService service = SanBoxService.getInstance();
		// 删除宝宝
		service.reqDelBaby(this, token, babyId, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {

				}
			}
		});

		// 按预产期添加宝宝
		service.reqInAddBaby(this, token, role, status, endDate, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					// Finishing from index 3 onward closes every screen above the first three;
					// with five entries, indexes 3 and 4 are finished.
					for (int i = 3; i < activityList.size(); i++) {
						activityList.get(i).finish();
					}
				}
			}
		});
	}

}
