/*
 * Shows a list of image URLs as a full-screen, swipeable gallery popup over the activity, with a
 * "current/total" counter. init inflates the layout, binds the annotated views, builds a pool of
 * page containers, dims the activity window and attaches the inner adapter. The adapter fills the
 * pooled containers with a fresh zoomable image for each page and loads that page's URL into it.
 * The page-change callback keeps the counter in step with the pager, and the back view's annotated
 * click handler dismisses the popup.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.MatrixImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagePop extends SanBoxPop implements OnPageChangeListener {
	private Activity activity;
	@SanBoxViewInject(R.id.vp_img)
	private ViewPager vp_img;
	@SanBoxViewInject(R.id.tv_title)
	private TextView tv_title;
	private ImageViewAdapter adapter;
	private List<String> imgUrls;
	private List<View> views;

	public ImagePop(Activity activity, List<String> imgUrls) {
		super(activity);
		this.activity = activity;
		this.imgUrls = imgUrls;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Positions are zero-based, so position 2 of 7 URLs gives 2 + 1 = 3 before the string join,
	 * which shows "3/7".
	 */
	@Override
	public void onPageSelected(int arg0) {
		tv_title.setText(arg0 + 1 + "/" + imgUrls.size());
	}

	@Override
	public void init() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.img_pop, null);
		setContentView(view);
		// Injection must run before anything touches vp_img or tv_title. The pool must also exist
		// before the adapter is attached, because instantiateItem reads it.
		SanBoxViewUtils.inject(this, view);
		initViews();
		tv_title.setText("1/" + imgUrls.size());
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		// An empty background drawable, together with outside-touchable and focusable, lets a tap
		// outside the popup or the back key dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);

		LayoutParams lp = activity.getWindow().getAttributes();
		// Lowers the opacity of the whole activity window to 30% behind the popup.
		lp.alpha = 0.3f;
		activity.getWindow().setAttributes(lp);
		adapter = new ImageViewAdapter();
		vp_img.setAdapter(adapter);
		vp_img.setOnPageChangeListener(this);
		// Anchors on the activity's view with id main, so the hosting layout must contain one.
		showAtLocation((View) activity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
	}

	// Pool of page containers reused by the pager adapter
	private void initViews() {
		views = new ArrayList<View>();
		RelativeLayout relativeLayout = null;
		// Five containers are reused in turn by page index modulo 5; for example, page 7 uses
		// container 2.
		for (int i = 0; i < 5; i++) {
			relativeLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.item_image, null);
			views.add(relativeLayout);
		}
	}

	@SanBoxOnClick(R.id.iv_back)
	public void iv_back(View view) {
		dismiss();
	}

	class ImageViewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the pooled container itself, so an identity check is enough
			// to match a page to its view.
			return arg0 == arg1;
		}

		/**
		 * Removes the container in the same slot, position % 5, that instantiateItem added for
		 * this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position % 5));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			RelativeLayout view = (RelativeLayout) views.get(position % 5);
			// Clears the image left by whichever earlier page used this container, then a new
			// zoomable image is added.
			view.removeAllViews();
			MatrixImageView imageView = createMatrixImageView();
			view.addView(imageView);
			((ViewPager) container).addView(view, 0);
			Utils.displayWithoutDefault(imgUrls.get(position), imageView);
			return view;
		}

		private MatrixImageView createMatrixImageView() {
			android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			MatrixImageView imageView = new MatrixImageView(activity);
			imageView.setLayoutParams(lp);
			return imageView;
		}

	}

}
