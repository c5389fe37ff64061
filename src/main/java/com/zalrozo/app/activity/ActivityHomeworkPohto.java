/*
 * Shows one image, whose URL comes from the "url" intent extra, in an ImageView through Universal
 * Image Loader. Tapping the back image finishes the activity. initImageLoader must run before
 * bindData, since bindData passes the URL to the loader and options it prepares. While loading,
 * for an empty URI and on failure, the same placeholder drawable is shown.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

public class ActivityHomeworkPohto extends ActivityFrame {
	private ImageView iv_back;
	private WindowManager wm;
	private int w;
	private Intent intent;
	private ImageView imageView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_homework_photo);
		initImageLoader();
		initView();
		bindData();
	}

	private void bindData() {
		intent = getIntent();
		// The load is asynchronous. The placeholder appears first, then the decoded bitmap
		// replaces it.
		imageLoader.displayImage(intent.getStringExtra("url"), imageView, options);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.iv_photo);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// Clicks go to this activity's onClick, which finishes on iv_back and then passes the view
		// to super.
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void initImageLoader() {
		// This is the library's shared instance, so its memory and disk caches are shared with
		// other screens using it.
		imageLoader = ImageLoader.getInstance();
		// RGB_565 stores two bytes per pixel and drops alpha. EXACTLY_STRETCHED scales the decoded
		// bitmap to the target size, enlarging it if smaller.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sign_icon_zhanweitu) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.sign_icon_zhanweitu) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片的缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();// 构建完成
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

}
