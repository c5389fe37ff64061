/*
 * Shows a full-screen preview of a local image whose path arrives in the url extra, and offers a
 * crop action. initImageLoader must run before bindData, which uses the loader and options it
 * creates; the cut button forwards the same path to ClipPictureActivity.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

public class ActivityStepPohto extends ActivityFrame {
	private ImageView imageView, iv_back;
	private Intent intent;
	private WindowManager wm;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView tv_cut, tv_replace;
	private LinearLayout ll_step;
	
	/**
	 * Replaced in bindData by the url extra, which holds a filesystem path rather than a URI.
	 */
	private String url="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_homework_photo);
		initImageLoader();
		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		iv_back.setOnClickListener(this);
		tv_cut.setOnClickListener(this);
		tv_replace.setOnClickListener(this);
	}

	private void bindData() {
		intent = getIntent();
		url = intent.getStringExtra("url");
		
		imageLoader.displayImage("file://" + url, imageView, options);
		ll_step.setVisibility(View.VISIBLE);
	}

	private void initView() {
		imageView = (ImageView) this.findViewById(R.id.iv_photo);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		ll_step = (LinearLayout) this.findViewById(R.id.ll_step);
		tv_cut = (TextView) this.findViewById(R.id.tv_cut);
		tv_replace = (TextView) this.findViewById(R.id.tv_replace);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// One placeholder covers loading, an empty URI and failure. EXACTLY_STRETCHED scales the
		// decoded image to the view size, upwards too, and RGB_565 stores two bytes per pixel
		// instead of four, so a 1000 by 1000 photo takes about 2 MB in memory rather than 4 MB;
		// considerExifParams applies the rotation recorded in the file.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
				.showImageOnFail(R.drawable.sign_icon_zhanweitu)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cut:
			Intent intent = new Intent(this,ClipPictureActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.tv_replace:

			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
