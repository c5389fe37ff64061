package com.zalrozo.app.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.zstyle.activity.BabyNewsActivity;

/**
 * 裁剪图片: cuts the square middle out of the picture at "url" (or, with "rotBitmap", out of the
 * step picture ActivityCourseStep is showing) and hands it to the screen that waits for it:
 * type 1 = the head image (ActivityUserInfo) or a course cover (ActivityCourseNew), type 3 = a
 * baby's head image (BabyNewsActivity), otherwise a course step (ActivityCourseStep).
 */
public class ClipPictureActivity extends ActivityFrame {
	private ImageView iv_clip;
	private Bitmap cut;
	private String url;
	private int type;

	/** Reads the picture at path, turned by degree. */
	public static Bitmap getBitmap(String path, int degree) {
		return BabyNewsActivity.getBitmap(path, degree);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		titleBar("取消", "裁剪", "确定");
		iv_clip = (ImageView) findViewById(R.id.iv_clip);

		url = getIntent().getStringExtra("url");
		type = getIntent().getIntExtra("type", 0);
		Bitmap source;
		if (getIntent().getStringExtra("rotBitmap") != null && ActivityCourseStep.rotBitmap != null) {
			source = ActivityCourseStep.rotBitmap;
		} else {
			source = url == null ? null : getBitmap(url, BabyNewsActivity.readPictureDegree(url));
		}
		if (source == null) {
			showMsg("图片读取失败");
			finish();
			return;
		}
		int side = Math.min(source.getWidth(), source.getHeight());
		cut = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
				(source.getHeight() - side) / 2, side, side);
		iv_clip.setImageBitmap(cut);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_right:
			if (type == 3) {
				BabyNewsActivity.cutBitmap = cut;
			} else if (type == 1) {
				// ActivityPhoto keeps the picked path under "user" for the head image, under
				// "fengmian" for a cover; ActivityUserInfo empties "user" once it has used it.
				SharedPreferences sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);
				if (url.equals(sharedPreferences.getString("user", ""))) {
					ActivityUserInfo.cutBitmap = cut;
				} else {
					ActivityCourseNew.cutImage = cut;
				}
			} else {
				ActivityCourseStep.cutBitmap = cut;
				ActivityCourseStep.rotBitmap = cut;
			}
			finish();
			break;
		}
		super.onClick(v);
	}
}
