/*
 * Feeds a ViewPager from a list of ready-made views. Each page is added to the container when the
 * pager asks for it and removed when it is destroyed, and the view itself serves as the page key.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of views.
 */
public class ViewPagerAdapter extends PagerAdapter {
	protected Activity activity;
	protected List<View> views;

	public ViewPagerAdapter(Activity activity, List<View> views) {
		this.activity = activity;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so an identity check is enough
		// to match them.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		// A view can have only one parent, and adding one that is already attached throws;
		// destroyItem removes it so it can be added again later.
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
