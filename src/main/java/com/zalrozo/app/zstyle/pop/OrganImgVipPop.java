/*
 * Shows a given list of organisation image models as a full-screen, swipeable gallery popup that
 * opens on a chosen page, with a "current/total" counter. init sets the counter from the start
 * position and attaches the shared pager adapter. It then registers for page changes, jumps to the
 * start page and shows the popup over the dimmed activity.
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
import com.zalrozo.app.zstyle.adapter.OrganImageViewPagerAdapter;
import com.zalrozo.app.zstyle.model.OrganImgModel;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

public class OrganImgVipPop extends SanBoxPop implements OnPageChangeListener {
	@SanBoxViewInject(R.id.vp_img)
	private ViewPager vp_img;
	@SanBoxViewInject(R.id.tv_title)
	private TextView tv_title;
	private double total;

	private OrganImageViewPagerAdapter viewPagerAdapter;
	private List<OrganImgModel> imgs;
	private String orgCode;
	/**
	 * Zero-based index of the page shown first.
	 */
	private int position;

	public OrganImgVipPop(Activity activity, String orgCode, List<OrganImgModel> imgs, int position) {
		super(activity);
		this.orgCode = orgCode;
		this.imgs = imgs;
		this.position = position;
	}

	@Override
	public void init() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.img_pop, null);
		setContentView(view);
		SanBoxViewUtils.inject(this, view);
		// Here the total is the list size rather than a count reported by the service.
		total = Double.valueOf("" + imgs.size());
		// The title is set directly because the pager starts at page 0; opening at position 4 of
		// 10 shows "5/10".
		tv_title.setText(position + 1 + "/" + (int) total);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);

		LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.3f;
		activity.getWindow().setAttributes(lp);
		viewPagerAdapter = new OrganImageViewPagerAdapter(activity, orgCode, imgs);
		vp_img.setAdapter(viewPagerAdapter);
		vp_img.setOnPageChangeListener(this);
		// Runs after the listener is attached, so moving to a different page also passes through
		// onPageSelected.
		vp_img.setCurrentItem(position);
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
		tv_title.setText(arg0 + 1 + "/" + (int) total);
	}

}
