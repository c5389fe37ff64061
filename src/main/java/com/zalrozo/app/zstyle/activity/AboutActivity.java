/*
 * Shows the about screen with a back button and an image that is scaled to cover its container at
 * a fixed height-to-width ratio. Views are bound by annotation right after setContentView. The
 * image is then sized from a layout listener, because the container has no size until the first
 * layout pass has run.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class AboutActivity extends ActivityFrame{
	@SanBoxViewInject(value=R.id.rl_back,visibility=View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(text=R.string.about_ss,value=R.id.tv_title)
	private TextView tv_title;
	@SanBoxViewInject(R.id.rl_content)
	private RelativeLayout rl_content;
	@SanBoxViewInject(R.id.iv_about)
	private ImageView iv_about;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		SanBoxViewUtils.inject(this);
		adaptImageView();
	}
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View V){
		finish();
	}
	private void adaptImageView(){
		ViewTreeObserver vto = rl_content.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// Removing the listener first makes the resize run once; setLayoutParams below
				// triggers another layout that would call this listener again.
				rl_content.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				int width = rl_content.getWidth();
				int height = rl_content.getHeight();
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_about
						.getLayoutParams();
				// height / width ratio of the image
				double bl = 1.693;
				double dl = height * 1.0 / width;
				// The image is fitted to the container's taller side. For example, a 1080x1920
				// container gives dl ≈ 1.778 > 1.693, so lp is 1134x1920. A 1080x1600 container
				// gives dl ≈ 1.481, so lp is 1080x1828. A zero width makes dl Infinity rather than
				// throwing.
				if (dl > bl) {
					lp.width = (int) (height * 1.0 / bl);
					lp.height = height;
				} else {
					lp.width = width;
					lp.height = (int) (width * bl);
				}
				iv_about.setLayoutParams(lp);
				iv_about.requestLayout();
			}
		});
	}
}
