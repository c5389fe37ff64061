/*
 * Full-screen pager over image URLs passed in the intent. It opens at the "index" extra and keeps
 * a 1-based "n/total" counter in tv_num. initViews inflates five RelativeLayout pages once, and
 * MyPhotoAdapter reuses them in rotation, choosing a page by position % 5, emptying it and adding
 * a fresh MatrixImageView loaded from that position's URL. onCreate must call initView, which
 * creates listAll, before initViews fills it, and both before bindData sets the adapter.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.weiget.MatrixImageView;

import java.util.ArrayList;
import java.util.List;

public class ActivityHomeworkPhoto extends ActivityFrame implements ViewPager.OnPageChangeListener{
	private MyPhotoAdapter adapter;
	private ImageView iv_back;
	private List<String> imageurl;
	private List<View> listAll;
	private int index;
	private TextView tv_num;
	private Intent intent;
	private ViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_photo);
		initView();
		initViews();
		bindData();
	}

	private void bindData() {
		intent = getIntent();
		index = intent.getIntExtra("index", 0);
		// getCount and both counter texts read the size of this list.
		imageurl = (List<String>) intent.getStringArrayListExtra("imageurl");
		adapter = new MyPhotoAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		// Example: index 2 with 7 URLs gives 2 + 1 = 3 before string concatenation, showing "3/7".
		tv_num.setText(index+1 +"/"+ imageurl.size());
		// The listener is added after setCurrentItem, so the first counter value comes from the
		// line above rather than from onPageSelected.
		viewPager.addOnPageChangeListener(this);
	}

	private void initView() {
		listAll = new ArrayList<>();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tv_num = (TextView) findViewById(R.id.tv_num);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
        // arg0 is the newly selected 0-based position, shown 1-based as in bindData.
        tv_num.setText(arg0 + 1 +"/"+ imageurl.size());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Pages are not created per position but taken from the five pre-inflated layouts in listAll.
	 */
	public class MyPhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageurl.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Example: position 7 uses slot 2. Five slots are enough while the pager keeps few
			// pages attached; by default that is the current page plus one on each side.
			RelativeLayout relativeLayout = (RelativeLayout) listAll.get(position % 5);
			// Removes the image left from the slot's earlier position before the new one is added.
			relativeLayout.removeAllViews();
			MatrixImageView matrixImageView = createMatrixImageView();
			Utils.displayWithoutDefault(imageurl.get(position), matrixImageView);
			relativeLayout.addView(matrixImageView, 0);
			((ViewPager) container).addView(relativeLayout, 0);
			return relativeLayout;
		}

		/**
		 * Uses the same position % 5 mapping as instantiateItem, so the removed slot can be added
		 * again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listAll.get(position % 5));
		}
	}

	private MatrixImageView createMatrixImageView() {
		// MATCH_PARENT and centering make the zoomable image view fill its page.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		MatrixImageView matrixImageView = new MatrixImageView(this);
		matrixImageView.setLayoutParams(lp);
		return matrixImageView;
	}

	private void initViews() {
		// The count of 5 must stay equal to the modulus in MyPhotoAdapter, or get(position % 5)
		// would miss or skip slots.
		for (int i = 0; i < 5; i++) {
			// Inflating with a null parent means the XML root's layout params are not applied to
			// the page.
			RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.item_homework_photo, null);
			listAll.add(relativeLayout);
		}

	}
}
