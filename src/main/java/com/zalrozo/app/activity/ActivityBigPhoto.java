/*
 * Pages through a list of steps full-screen, one per ViewPager page, each showing its image, a
 * "step n of total" counter and the step's intro text. The step list and the first page come from
 * the launching intent's "steps" and "num" extras. onCreate must create the view list, inflate
 * five page layouts into it, and only then attach the adapter, because the adapter reads both.
 * Pages are not inflated per position: the adapter reuses those five layouts by position modulo 5
 * and swaps a new image into each before it is shown.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.weiget.MatrixImageView;

import java.util.ArrayList;
import java.util.List;

public class ActivityBigPhoto extends ActivityFrame {

	private List<ModelStep> steps;
	/**
	 * Holds the five reusable page layouts; index i serves every position p with p%5 == i.
	 */
	private List<View> listAll;
	private ViewPager viewPager;
	private MyBigPhotoAdapter adapter;
	private ImageView iv_back;
	/**
	 * Page index to open first; it is 0 when the extra is absent.
	 */
	private int num;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		
		initView();
		initViews();
		bindListener();
		bindData();
	}

	private void bindData() {
		intent = getIntent();
		steps = (List<ModelStep>) intent.getSerializableExtra("steps");
		num = intent.getIntExtra("num", 0);
		adapter = new MyBigPhotoAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(num);
	}

	private void bindListener() {
		iv_back.setOnClickListener(this);
	}

	private void initView() {
		listAll  = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		iv_back = (ImageView) findViewById(R.id.iv_back);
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


	private class MyBigPhotoAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return steps.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Position 7 reuses layout 2. By default ViewPager keeps only the current page and its
			// neighbours attached, and positions at most two apart never share a remainder mod 5,
			// so no two live pages get the same layout.
			LinearLayout linearLayout = (LinearLayout) listAll.get(position%5);
			RelativeLayout rl = (RelativeLayout) linearLayout.findViewById(R.id.rl_step);
			// Removes whatever child sits at index 0 of rl_step, the slot the new image is
			// inserted into below, so a reused layout holds one step image.
			rl.removeViewAt(0);
			MatrixImageView image = createMatrixImageView();
			Utils.displayWithoutDefault(steps.get(position).getImgurl(), image);
			rl.addView(image, 0);
			TextView tv = (TextView) linearLayout.findViewById(R.id.tv_step_num);
			// For position 2 of 10 steps this shows "第3步/10步".
			tv.setText("第" + (position+1) + "步/"+steps.size()+"步"); 
			TextView tv_step_intro = (TextView) linearLayout.findViewById(R.id.tv_step_intro);
			tv_step_intro.setText(steps.get(position).getIntro());
			((ViewPager) container).addView(linearLayout, 0);
			return linearLayout;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listAll.get(position%5));
		}
		
	}
	
	private MatrixImageView createMatrixImageView() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Fills its parent and is centred in it.
		MatrixImageView image = new MatrixImageView(this);
		image.setLayoutParams(lp);
		return image;
	}
	
	
	private void initViews() {
		for (int i = 0; i < 5; i++) {
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_big_photo, null);
			listAll.add(linearLayout);
		}
	}


}
