package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

/**
 * 地图: the place given by the Bundle doubles "y" (latitude) and "x" (longitude). No map renderer
 * is at hand, so the position is shown as text.
 */
public class BaseMapActivity extends ActivityFrame {
	@SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(R.id.tv_title)
	private TextView tv_title;
	@SanBoxViewInject(R.id.tv_position)
	private TextView tv_position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_map);
		SanBoxViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		double lat = bundle.getDouble("y");
		double lng = bundle.getDouble("x");
		tv_title.setText("地图");
		tv_position.setText("纬度 " + lat + "\n经度 " + lng);
	}

	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View v) {
		finish();
	}
}
