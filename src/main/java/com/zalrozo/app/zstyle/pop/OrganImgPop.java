/*
 * Shows an organisation's images, taken from a service result, as a full-screen, swipeable gallery
 * popup with a "current/total" counter. init reads the total from the result and converts the
 * result into image models for the shared pager adapter. It then dims the activity window and
 * shows the popup centred. Page changes update the counter, and the back view dismisses the popup.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.OrganImageViewPagerAdapter;
import com.zalrozo.app.zstyle.model.OrganImgModel;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class OrganImgPop extends SanBoxPop implements OnPageChangeListener {
	@SanBoxViewInject(R.id.vp_img)
	private ViewPager vp_img;
	@SanBoxViewInject(R.id.tv_title)
	private TextView tv_title;
	/**
	 * Held as a double because it is parsed from an untyped map value; it is truncated to an int
	 * for display.
	 */
	private double total;

	private OrganImageViewPagerAdapter viewPagerAdapter;
	private WsResult imgs;
	private String orgCode;

	public OrganImgPop(Activity activity, String orgCode, WsResult imgs) {
		super(activity);
		this.orgCode = orgCode;
		this.imgs = imgs;
	}

	@Override
	public void init() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.img_pop, null);
		setContentView(view);
		SanBoxViewUtils.inject(this, view);
		// Joining with an empty string turns any map value into text first, so a value of 12 or
		// 12.0 both parse to 12.0 and display as "12".
		total = Double.valueOf("" + imgs.getData().get("resultCount"));
		tv_title.setText("1/" + (int) total);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);

		LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.3f;
		activity.getWindow().setAttributes(lp);
		viewPagerAdapter = new OrganImageViewPagerAdapter(activity, orgCode, Utils.wsConvertResults(imgs, OrganImgModel.class));
		vp_img.setAdapter(viewPagerAdapter);
		vp_img.setOnPageChangeListener(this);
		showAtLocation((View) activity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
	}

	@SanBoxOnClick(R.id.iv_back)
	public void iv_back(View view) {
		dismiss();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The denominator is the reported resultCount, not the size of the converted list.
		tv_title.setText(arg0 + 1 + "/" + (int) total);
	}

}
