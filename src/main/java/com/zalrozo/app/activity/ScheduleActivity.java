package com.zalrozo.app.activity;

import android.os.Bundle;
import android.widget.PopupWindow;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.zstyle.pop.SchedulePop;

/**
 * 预约试听 with an organisation ("orgCode"): its SchedulePop takes the phone number and books
 * (makeAnAppointment). "type" 1 = the organisation itself, 2 = one of its courses, 3 = one of its
 * activities ("sourceId" names the course or activity). Closing the pop closes the page.
 */
public class ScheduleActivity extends ActivityFrame {
	private SchedulePop schedulePop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		titleBar("返回", "预约试听", null);

		String orgCode = getIntent().getStringExtra("orgCode");
		String type = getIntent().getStringExtra("type");
		if ("1".equals(type)) {
			// The pop's own default books the organisation.
			schedulePop = new SchedulePop(this, orgCode);
		} else {
			schedulePop = new SchedulePop(this, orgCode, type, getIntent().getStringExtra("sourceId"));
		}
		schedulePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				finish();
			}
		});
		// The pop shows over R.id.main, which needs the page attached to its window first.
		findViewById(R.id.main).post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					schedulePop.init();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (schedulePop.isShowing()) {
			schedulePop.dismiss();
		}
		super.onDestroy();
	}
}
