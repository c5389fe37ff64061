/*
 * Shows a bottom popup with three linked wheels: a first-level key, a second-level key under it,
 * and an entry from the list under that, all read from the nested map passed to the constructor.
 * Each wheel gets a LevelAdapter, which builds its items by position in the map's key order and
 * stores the item list in the wheel's tag. A change or finished scroll on an upper wheel rebuilds
 * the wheels below it and resets them to item 0. A finished scroll on the third wheel reports the
 * three chosen names to the ScrollCallBack. init must run before any wheel is used, because it
 * inflates the layout and injects the wheel fields.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.ios.wheel.OnWheelChangedListener;
import com.zalrozo.app.zstyle.weiget.ios.wheel.OnWheelScrollListener;
import com.zalrozo.app.zstyle.weiget.ios.wheel.WheelView;
import com.zalrozo.app.zstyle.weiget.ios.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WheelPop extends SanBoxPop implements OnWheelChangedListener,
		OnWheelScrollListener {

	/**
	 * Maps each first-level key to its second-level keys, and each of those to a list of
	 * third-level names; wheel positions stay valid only while the key order stays the same.
	 */
	private Map<String, Map<String, List<String>>> lv1map;

	@SanBoxViewInject(R.id.wheel_provice)
	private WheelView wheel_level_1;
	@SanBoxViewInject(R.id.wheel_city)
	private WheelView wheel_level_2;
	@SanBoxViewInject(R.id.wheel_area)
	private WheelView wheel_level_3;

	/**
	 * Set while the matching wheel is being dragged or flung; onChanged ignores every change while
	 * any of them is true, and onScrollingFinished does the rebuild instead.
	 */
	private boolean scrolling1 = false;
	private boolean scrolling2 = false;
	private boolean scrolling3 = false;

	/**
	 * Index of the chosen first-level key, kept so that a change on wheel 2 can rebuild wheel 3
	 * under the right first-level entry.
	 */
	private int newValue1;
	private int newValue2;

	private ScrollCallBack callback;

	public interface ScrollCallBack {
		public void callback(String province, String city, String area);
	}

	public WheelPop(Activity activity, Map<String, Map<String, List<String>>> lv1map) {
		super(activity);
		this.lv1map = lv1map;
	}

	public void setScrollCallBack(ScrollCallBack callback) {
		this.callback = callback;
	}

	@Override
	public void init() {

		// Injection needs the inflated view and initDataView needs the injected wheels, so these
		// three steps must stay in this order.
		View view = LayoutInflater.from(activity).inflate(R.layout.wheel_pop,
				null);
		this.setContentView(view);
		SanBoxViewUtils.inject(this, view);

		initDataView();

		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);

		// Dims the whole activity window to half opacity while the popup shows.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);

		// The activity layout must contain R.id.main; the popup is placed at the bottom of the
		// window that holds it.
		this.showAtLocation((View) activity.findViewById(R.id.main),
				Gravity.BOTTOM, 0, 0);
	}

	private void initDataView() {
		wheel_level_1.setVisibleItems(3); // Number of items
		wheel_level_1.setViewAdapter(new LevelAdapter(activity, LevelAdapter.LV1, 0, 0));
		wheel_level_1.setCurrentItem(0);
		wheel_level_1.addChangingListener(this);
		wheel_level_1.addScrollingListener(this);

		wheel_level_2.setVisibleItems(3); // Number of items
		wheel_level_2.setViewAdapter(new LevelAdapter(activity, LevelAdapter.LV2, 0, 0));
		wheel_level_2.setCurrentItem(0);
		wheel_level_2.addChangingListener(this);
		wheel_level_2.addScrollingListener(this);

		wheel_level_3.setVisibleItems(3); // Number of items
		wheel_level_3.setViewAdapter(new LevelAdapter(activity, LevelAdapter.LV3, 0, 0));
		wheel_level_3.setCurrentItem(0);
		wheel_level_3.addChangingListener(this);
		wheel_level_3.addScrollingListener(this);
	}

	@SanBoxOnClick(R.id.tv_cencel)
	public void tv_cencel(View view) {
		this.dismiss();
	}

	/**
	 * The confirm button only dismisses; the picked values reach the caller only through the
	 * ScrollCallBack.
	 */
	@SanBoxOnClick(R.id.tv_ture)
	public void tv_true(View view) {
		this.dismiss();
	}

	private void updateWheel2(int newValue) {
		wheel_level_2.setViewAdapter(new LevelAdapter(activity, LevelAdapter.LV2, newValue, 0));
		wheel_level_2.setCurrentItem(0);
		wheel_level_2.scroll(0, 0);
	}

	/**
	 * Builds wheel 3 from the list at second-level index newValue2 under first-level index
	 * newValue1; for example, (1, 2) picks the third second-level key of the second first-level
	 * key.
	 */
	private void updateWheel3(int newValue1, int newValue2) {
		wheel_level_3.setViewAdapter(new LevelAdapter(activity, LevelAdapter.LV3, newValue1, newValue2));
		wheel_level_3.setCurrentItem(0);
		wheel_level_3.scroll(0, 0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Changes on wheel 3 need no work here, and changes made during any scroll are left to
		// onScrollingFinished.
		if (wheel == wheel_level_1 && !scrolling1 && !scrolling2 && !scrolling3) {
			newValue1 = newValue;
			updateWheel2(newValue1);
		}
		if (wheel == wheel_level_2 && !scrolling2 && !scrolling1 && !scrolling3) {
			newValue2 = newValue;
			updateWheel3(newValue1, newValue2);
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		if (wheel == wheel_level_1) {
			scrolling1 = true;
			wheel_level_1.setFocusable(false);
		}
		if (wheel == wheel_level_2) {
			scrolling2 = true;
		}
		if (wheel == wheel_level_3) {
			scrolling3 = true;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (wheel == wheel_level_1) {
			scrolling1 = false;
			// Reads the settled position into newValue1, since onChanged skipped updates
			// during the scroll.
			newValue1 = wheel_level_1.getCurrentItem();
			updateWheel2(newValue1);
			// Wheel 2 was just reset to item 0, so wheel 3 is built from second-level index 0 to
			// match it.
			updateWheel3(newValue1, 0);
		}
		if (wheel == wheel_level_2) {
			scrolling2 = false;
			// Reads both positions from the wheels because onChanged skipped its updates while the
			// scroll was running.
			updateWheel3(wheel_level_1.getCurrentItem(), wheel_level_2.getCurrentItem());
		}
		if (wheel == wheel_level_3) {
			scrolling3 = false;
			// Each tag holds the list that the current adapter was built from, so the current item
			// indexes into that list directly.
			if (callback != null) {
				callback.callback(
						((List<String>) wheel_level_1.getTag()).get(wheel_level_1.getCurrentItem()),
						((List<String>) wheel_level_2.getTag()).get(wheel_level_2.getCurrentItem()),
						((List<String>) wheel_level_3.getTag()).get(wheel_level_3.getCurrentItem()));
			}
		}
	}

	/**
	 * Builds the item list for one wheel level from lv1map when it is constructed and sets that
	 * list as the wheel's tag, so creating an adapter also replaces the tag.
	 */
	private class LevelAdapter extends AbstractWheelTextAdapter {

		public static final int LV1 = 1;
		public static final int LV2 = 2;
		public static final int LV3 = 3;
		private List<String> lv1s;
		private List<String> lv2s;
		private List<String> lv3s;
		private int size;
		private int Lv;

		private int indexLv1;
		private int indexLv2;

		/**
		 * indexLv1 must be below the number of first-level keys, and indexLv2 below the number of
		 * second-level keys under it; otherwise building LV2 or LV3 throws
		 * IndexOutOfBoundsException.
		 */
		protected LevelAdapter(Context context, int LV, int indexLv1, int indexLv2) {
			super(context, R.layout.layout_wheel_item, 0);
			this.Lv = LV;
			this.indexLv1 = indexLv1;
			this.indexLv2 = indexLv2;

			initSize();

			setItemTextResource(R.id.tv_name);
		}

		private void initSize() {
			if (Lv == LV1) {
				lv1s = new ArrayList<String>();
				Set<String> strs = lv1map.keySet();
				for (String str : strs) {
					lv1s.add(str);
				}
				this.size = lv1s.size();
				wheel_level_1.setTag(lv1s);
			}
			if (Lv == LV2) {
				lv1s = new ArrayList<String>();
				Set<String> strs = lv1map.keySet();
				for (String str : strs) {
					lv1s.add(str);
				}
				String keyLv1 = lv1s.get(indexLv1);
				Map<String, List<String>> lv2map = lv1map.get(keyLv1);
				lv2s = new ArrayList<String>();
				strs = lv2map.keySet();
				for (String str : strs) {
					lv2s.add(str);
				}
				this.size = lv2s.size();
				wheel_level_2.setTag(lv2s);
			}
			if (Lv == LV3) {
				lv1s = new ArrayList<String>();
				Set<String> strs = lv1map.keySet();
				for (String str : strs) {
					lv1s.add(str);
				}
				String keyLv1 = lv1s.get(indexLv1);
				Map<String, List<String>> lv2map = lv1map.get(keyLv1);
				lv2s = new ArrayList<String>();
				strs = lv2map.keySet();
				for (String str : strs) {
					lv2s.add(str);
				}
				String keyLv2 = lv2s.get(indexLv2);
				lv3s = new ArrayList<String>();
				lv3s.addAll(lv2map.get(keyLv2));
				this.size = lv3s.size();
				wheel_level_3.setTag(lv3s);
			}
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return size;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// An unknown level gives empty text, and its item count stays 0.
			return Lv == LV1 ? lv1s.get(index)
					: Lv == LV2 ? lv2s.get(index) : Lv == LV3 ? lv3s.get(index) : "";
		}
	}

}
