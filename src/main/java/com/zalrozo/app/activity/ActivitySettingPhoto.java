/*
 * Lets the user pick upload and download image quality, each as a pair of mutually exclusive rows.
 * Each tap colours the chosen row's text with the title-bar colour, greys its partner and swaps
 * which checkmark icon is visible. Only the download pair is stored: it writes imgquality to the
 * SanBox preferences, 1 for high and 0 for low, and ActivitySetting reads that value in onResume
 * to label its row. onCreate looks the views up before binding listeners and data, because both
 * use those fields.
 */
package com.zalrozo.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

public class ActivitySettingPhoto extends ActivityFrame {

	private RelativeLayout rl_upload_h, rl_upload_l, rl_load_h, rl_load_l,
			rl_back;
	private TextView tv_upload_h, tv_upload_l, tv_load_h, tv_load_l, tv_back,
			tv_title;
	
	private ImageView  iv_upload_h,iv_upload_l,iv_load_h,iv_load_l;
	
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pohoto);
		initView();
		bindListener();
		bindData();
	}

	/**
	 * The preferences are opened here, so the writes in onClick depend on bindData having run in
	 * onCreate.
	 */
	private void bindData() {
		sharedPreferences = getSharedPreferences("SanBox",
                MODE_APPEND);
		tv_back.setText("设置");
		tv_title.setText("图片质量");
		rl_upload_h.setBackgroundColor(getResources().getColor(R.color.white));
		rl_upload_l.setBackgroundColor(getResources().getColor(R.color.white));
		rl_load_h.setBackgroundColor(getResources().getColor(R.color.white));
		rl_load_l.setBackgroundColor(getResources().getColor(R.color.white));
	}

	private void bindListener() {
		rl_upload_h.setOnClickListener(this);
		rl_upload_l.setOnClickListener(this);
		rl_load_h.setOnClickListener(this);
		rl_load_l.setOnClickListener(this);
		rl_back.setOnClickListener(this);
	}

	private void initView() {
		rl_upload_h = (RelativeLayout) this.findViewById(R.id.rl_upload_h);
		rl_upload_l = (RelativeLayout) this.findViewById(R.id.rl_upload_l);
		rl_load_h = (RelativeLayout) this.findViewById(R.id.rl_load_h);
		rl_load_l = (RelativeLayout) this.findViewById(R.id.rl_load_l);
		rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		tv_upload_h = (TextView) this.findViewById(R.id.tv_upload_h);
		tv_upload_l = (TextView) this.findViewById(R.id.tv_upload_l);
		tv_load_h = (TextView) this.findViewById(R.id.tv_load_h);
		tv_load_l = (TextView) this.findViewById(R.id.tv_load_l);
		tv_back = (TextView) this.findViewById(R.id.tv_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		iv_upload_h = (ImageView) this.findViewById(R.id.iv_upload_h);
		iv_upload_l = (ImageView) this.findViewById(R.id.iv_upload_l);
		iv_load_h = (ImageView) this.findViewById(R.id.iv_load_h);
		iv_load_l = (ImageView) this.findViewById(R.id.iv_load_l);
	}

	/**
	 * Each branch updates its pair as a whole, so after a tap exactly one checkmark of that pair
	 * is visible; super.onClick is then called for every view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		// The upload branches change only text colours and icon visibility; nothing is stored.
		case R.id.rl_upload_h:
			tv_upload_h.setTextColor(getResources().getColor(
					R.color.app_title_bar));
			tv_upload_l.setTextColor(getResources().getColor(R.color.gray));
			iv_upload_h.setVisibility(View.VISIBLE);
			iv_upload_l.setVisibility(View.GONE);
			
			
			
			break;
		case R.id.rl_upload_l:
			tv_upload_h.setTextColor(getResources().getColor(R.color.gray));
			tv_upload_l.setTextColor(getResources().getColor(
					R.color.app_title_bar));
			iv_upload_h.setVisibility(View.GONE);
			iv_upload_l.setVisibility(View.VISIBLE);
			
			
			
			
			
			break;
		case R.id.rl_load_h:
			tv_load_h.setTextColor(getResources().getColor(R.color.app_title_bar));
			tv_load_l.setTextColor(getResources().getColor(R.color.gray));
			iv_load_h.setVisibility(View.VISIBLE);
			iv_load_l.setVisibility(View.GONE);
			
			
			// commit writes synchronously, so the value is saved before the user can go back to
			// ActivitySetting, whose onResume reads it.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("imgquality", 1);
			editor.commit();
			break;
		case R.id.rl_load_l:
			tv_load_h.setTextColor(getResources().getColor(R.color.gray));
			tv_load_l.setTextColor(getResources().getColor(
					R.color.app_title_bar));
			iv_load_h.setVisibility(View.GONE);
			iv_load_l.setVisibility(View.VISIBLE);
			
			SharedPreferences.Editor editor1 = sharedPreferences.edit();
			// ActivitySetting shows any value other than 1, including this 0, as automatic.
			editor1.putInt("imgquality", 0);
			editor1.commit();

			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
