/*
 * Shows a paged, pull-to-refresh list of courses that can be filtered by category or by effect. On
 * creation it inflates the pager pages, starts two background tasks that fill the category and
 * effect grids, and requests the first page of all courses. Tapping a grid item resets paging and
 * starts AsyncSelectCourse or AsyncSelectAllCourse. These tasks share pageIndex, maxPageIndex,
 * pageSize, type, isLoad and isfoot with the list listener, so pull-to-refresh and
 * scroll-triggered loading repeat whichever query last succeeded. The back button shows or hides
 * the filter panel, and the pager and radio buttons switch between the category grid and the
 * effect grid.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCourse;
import com.zalrozo.app.adapter.AdapterGridFenlei;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelAbility;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelData;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.AutoLoadListener;
import com.zalrozo.app.myview.MyGridView;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the title-bar buttons. super.onClick is still called after
 * its own handling.
 */
public class ActivityCourseSelect extends ActivityFrame implements
		RadioGroup.OnCheckedChangeListener {
	RadioGroup radioGroup;
	RadioButton btn1;
	RadioButton btn2;
	ImageView img;
	ViewPager pager;
	View view_fenlei;
	View view_nengli;
	View view_layout0;
	View view_layout3;
	MyGridView gv_nengli;
	MyGridView gv_fenlei;
	RelativeLayout rl_pager;
	ImageView tv_back;
	TextView tv_title;
	ImageView tv_top_right;
	RelativeLayout rl_item;
	PullRefreshListView lv_zuopin;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	ImageView iv_fabu;
	private SelectDialog dialogs;
	View v_v;
	/**
	 * Read once in bindData from the "userId" preference, with -1 as the default. A value of -1
	 * makes the publish button send the user to login.
	 */
	private int userId;

	/**
	 * Builds a new dialog on each call and keeps it in dialogs. Only AsyncSelectAllCourse shows
	 * it, and only for a fresh load (mFlag true). Its onPostExecute dismisses the same instance.
	 */
	private void showSendingDialog() {
		dialogs = new SelectDialog(ActivityCourseSelect.this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	SharedPreferences sharedPreferences;
	WindowManager wm; // 用于获取屏幕尺寸
	int width; // 屏幕宽度
	int hieght;
	File appDir;
	BusinessSavePhoto businessSavePhoto; // 保存照片的业务层

	List<View> views;
	/**
	 * The category request is sent with an empty parameter map. Its results fill classifications,
	 * names and images.
	 */
	String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/categoryList?";
	String url_nengli = SanBoxUrl.Url + "/sanbox/rest/ws/req/effectList?";
	List<ModelClassification> classifications;
	/**
	 * Parallel to images. Index 0 is a placeholder added in bindData before the fetch, so grid
	 * position p matches classifications.get(p - 1).
	 */
	List<String> names; // 分类名称
	List<String> images; // 分类图片URL

	List<ModelAbility> abilities;
	/**
	 * Parallel to nengli_images and to abilities with no offset, so effect grid position p matches
	 * abilities.get(p).
	 */
	List<String> nengli_names; // 能力名称
	List<String> nengli_images; // 能力图片URL

	ModelData data;
	List<ModelCourse> courses;

	AdapterGridFenlei adapterGridFenlei;
	AdapterGridFenlei adapterGridNengli;

	/**
	 * Loading footer, inflated without a parent. It is attached to and detached from lv_zuopin by
	 * the course tasks.
	 */
	View list_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before bindData and bindListener, because both dereference the views
		// it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_select);
		initView();
		initImageLoader();
		bindData();
		bindListener();
	}

	String url_select_fenlei = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseListByCategory?";
	String url_select_nengli = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseListByEffect?";
	String url_select_all = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseList?";

	/**
	 * True while list_bottom is attached as a footer. It is checked before addFooterView so the
	 * footer is never added twice.
	 */
	boolean isfoot = false;
	/**
	 * True while rl_pager and rl_item are hidden. bindData sets it to true, and every place that
	 * changes their visibility updates it, which keeps the back-button toggle in step.
	 */
	boolean isGone = false;

	private void bindListener() {
		tv_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		pager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		gv_fenlei.setOnItemClickListener(new MyOnItemClickListener(1));
		gv_nengli.setOnItemClickListener(new MyOnItemClickListener(2));
		lv_zuopin.setOnItemClickListener(new MyOnItemClickListener(3));
		iv_fabu.setOnClickListener(this);
		// The callback is only stored inside the listener. Loading is driven by onRefresh and
		// ScrollStateChanged.
		lv_zuopin.setOnRefreshListener(new PullRefreshListener(callBack));
	}

	/**
	 * Shows the given string as a toast.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute(String url) {
			Toast.makeText(ActivityCourseSelect.this, url, 500).show();
		}
	};

	AdapterCourse adapterCourse;

	/**
	 * Pull-to-refresh reloads the first page of the current query type. Scrolling near the end of
	 * the list appends the next page of that same type.
	 */
	class PullRefreshListener implements
			PullRefreshListView.onRefreshListener {
		private AutoLoadListener.AutoLoadCallBack mCallback;
		private int getLastVisiblePosition = 0;
		private int lastVisiblePositionY = 0;
		int totalItemCount = 0;

		int lastVisibleItem = 0;

		public PullRefreshListener(
				AutoLoadListener.AutoLoadCallBack callback) {
			mCallback = callback;
		}

		@Override
		public void onRefresh() {
			// Setting maxPageIndex to 0 turns off the "all pages loaded" test, whose second half
			// needs maxPageIndex != 0. The task therefore always fetches, and its true flag clears
			// the old courses on success.
			pageIndex = 0;
			maxPageIndex = 0;
			// type is 1 for all courses, 2 for a category and 3 for an effect. The tasks set it
			// only when a request succeeds.
			switch (type) {
			case 1:
				AsyncSelectAllCourse asyncSelectAllCourse = new AsyncSelectAllCourse(
						url_select_all, true);
				asyncSelectAllCourse.execute();
				break;
			case 2:
				AsyncSelectCourse asyncSelectCourse = new AsyncSelectCourse(
						url_select_fenlei, "categoryId", categoryId, true);
				asyncSelectCourse.execute();
				break;
			case 3:
				AsyncSelectCourse asyncSelectCourse1 = new AsyncSelectCourse(
						url_select_nengli, "effectId", effectId, true);
				asyncSelectCourse1.execute();
				break;
			}
		}

		@Override
		public void onLoadMore() {
			// Only stops the refresh indicator. Further pages are requested from
			// ScrollStateChanged.
			lv_zuopin.onRefreshComplete();
		}

		@Override
		public void ScrollStateChanged(AbsListView view, int scrollState) {
			// Runs on every scroll-state change. For example, with totalItemCount 12,
			// firstVisibleItem 5 and visibleItemCount 4, lastVisibleItem is 9, and 9 > 8 starts a
			// load. isLoad blocks a second request while one is in progress.
			if (lastVisibleItem > (totalItemCount - 4) && !isLoad) {
				switch (type) {
				case 1:
					AsyncSelectAllCourse asyncSelectAllCourse = new AsyncSelectAllCourse(
							url_select_all, false);
					asyncSelectAllCourse.execute();
					break;
				case 2:
					AsyncSelectCourse asyncSelectCourse = new AsyncSelectCourse(
							url_select_fenlei, "categoryId", categoryId, false);
					asyncSelectCourse.execute();
					break;
				case 3:
					AsyncSelectCourse asyncSelectCourse1 = new AsyncSelectCourse(
							url_select_nengli, "effectId", effectId, false);
					asyncSelectCourse1.execute();
					break;
				}
			}
		}

		@Override
		public void Scroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCountArg) {
			// Caches the latest scroll position for ScrollStateChanged, which does not receive
			// these values itself.
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			totalItemCount = totalItemCountArg;

		}

	}

	/**
	 * mType 1 is the category grid, 2 is the effect grid and 3 is the course list.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		int mType;

		public MyOnItemClickListener(int type) {
			mType = type;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (mType) {
			case 1:
				pageIndex = 0;
				maxPageIndex = 0;
				// Position 0 is the placeholder entry and loads all courses. Any other position is
				// shifted by one; for example, position 3 selects classifications.get(2).
				if (arg2 == 0) {
					AsyncSelectAllCourse asyncSelectAllCourse = new AsyncSelectAllCourse(
							url_select_all, true);
					asyncSelectAllCourse.execute();
				} else {
					categoryId = classifications.get(arg2 - 1).getId();
					Log.i("iii",
							"name---" + classifications.get(arg2 - 1).getName());
					AsyncSelectCourse asyncSelectCourse = new AsyncSelectCourse(
							url_select_fenlei, "categoryId", categoryId, true);
					asyncSelectCourse.execute();
				}
				// Hides the filter panel once a filter is chosen, so the filtered list is visible.
				rl_pager.setVisibility(View.GONE);
				rl_item.setVisibility(View.GONE);
				isGone = true;
				break;
			case 2:
				pageIndex = 0;
				maxPageIndex = 0;
				// No offset here, because the effect grid has no placeholder entry.
				effectId = abilities.get(arg2).getId();
				Log.i("iii", "name---" + abilities.get(arg2).getName());
				AsyncSelectCourse asyncSelectCourse = new AsyncSelectCourse(
						url_select_nengli, "effectId", effectId, true);
				asyncSelectCourse.execute();
				rl_pager.setVisibility(View.GONE);
				rl_item.setVisibility(View.GONE);
				isGone = true;
				break;
			case 3:
				Log.i("iii", "arg2---" + arg2);
				Log.i("iii", "courses.size()---" + courses.size());
				Log.i("iii", "pageIndex---" + pageIndex);
				// List positions are one above the course index: position 1 opens courses.get(0).
				// A position greater than courses.size() is ignored.
				if (arg2 > courses.size()) {
					break;
				}
				Intent intent = new Intent(ActivityCourseSelect.this,
						ActivityCourseDetails.class);
				// Stores the current page counter under "pageIndex" before opening the details
				// screen. onDestroy resets this value to 0.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("pageIndex", pageIndex);
				editor.commit();
				intent.putExtra("courseId", courses.get(arg2 - 1).getId());
				startActivity(intent);
				break;
			default:
				break;
			}

		}

	}

	// 异步获取能力图片
	class AsyncNnegliPhotoInfo extends AsyncTask<String, Void, String> {

		/**
		 * Written on the background thread and read in onPostExecute on the UI thread, after
		 * doInBackground has finished.
		 */
		int errorCode = 0;
		String errorMessage = "";
		BufferedReader reader;

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			WsResult wsResult = Utils.getWsResult(paramMap, ActivityCourseSelect.this,url_nengli);
			if (!wsResult.isAuthFail() && wsResult.isSucess()) {
				// Replaces the abilities list. The name and icon lists are appended to without
				// being cleared.
				abilities = Utils.wsConvertResults(wsResult, ModelAbility.class);
				for (int i = 0; i < abilities.size(); i++) {
					ModelAbility modelAbility = abilities.get(i);
					nengli_names.add(modelAbility.getName()); // 获取名称
					nengli_images.add(modelAbility.getIcon()); // 获取图片URL
				}
			}
			// Copied even when the request failed, so onPostExecute can choose between the login
			// screen and an error message.
			errorCode = wsResult.getErrorCode();
			errorMessage = wsResult.getErrorMessage();
			return null;
		}

		// 在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，
		// 后台的计算结果将通过该方法传递到UI 线程，并且在界面上展示给用户.
		@Override
		protected void onPostExecute(String result) {
			// The grid is built only for code 9000 with at least one result. Code 2000 opens the
			// login screen. Any other case, including 9000 with no results, shows errorMessage.
			if (errorCode == 9000 && abilities.size()>0) {
				adapterGridNengli = new AdapterGridFenlei(
						ActivityCourseSelect.this, nengli_names, nengli_images,width);
				gv_nengli.setAdapter(adapterGridNengli);
			} else if (errorCode == 2000) {
				openActivity(
						ActivityCourseSelect.this,
						ActivityLogin.class);
			} else {
				showMsg(errorMessage);
			}

		}

	}

	// 异步获取分类图片
	class AsyncPhotoInfo extends AsyncTask<String, Void, String> {

		int errorCode = 0;
		String errorMessage = "";
		BufferedReader reader;

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			WsResult wsResult = Utils.getWsResult(paramMap, ActivityCourseSelect.this,url);
			if (!wsResult.isAuthFail() && wsResult.isSucess()) {
				classifications = Utils.wsConvertResults(wsResult,
						ModelClassification.class);
				for (int i = 0; i < classifications.size(); i++) {
					ModelClassification modelClassification = classifications.get(i);
					names.add(modelClassification.getName()); // 获取名称
					images.add(modelClassification.getIcon()); // 获取图片URL
				}
			}
			errorCode = wsResult.getErrorCode();
			errorMessage = wsResult.getErrorMessage();
			return null;
		}

		// 在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，
		// 后台的计算结果将通过该方法传递到UI 线程，并且在界面上展示给用户.
		@Override
		protected void onPostExecute(String result) {
			// Same branching as the effect grid, except that an empty errorMessage shows a network
			// prompt instead.
			if (errorCode == 9000 &&classifications.size()>0) {
				adapterGridFenlei = new AdapterGridFenlei(
						ActivityCourseSelect.this, names, images,width);
				gv_fenlei.setAdapter(adapterGridFenlei);

				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adapterGridFenlei
						.getView(0, null, gv_fenlei).getLayoutParams();
				View item = adapterGridFenlei.getView(0, null, gv_fenlei);

				// A MeasureSpec of 0 is UNSPECIFIED, so the item reports its natural height
				// without any parent limit.
				item.measure(0, 0);

				int h = item.getMeasuredHeight();

				// Sizes the panel to show two rows plus 20 px. For example, an item height of 150
				// gives a full-width panel 320 px tall.
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						width, h * 2 + 20);

				rl_pager.setLayoutParams(layoutParams2);
			} else if (errorCode == 2000) {
				openActivity(
						ActivityCourseSelect.this,
						ActivityLogin.class);
			} else if (errorMessage.equals("")) {
				showMsg("请检查网络");
			} else {
				showMsg(errorMessage);
			}

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			if (isGone) {
				rl_pager.setVisibility(View.VISIBLE);
				rl_item.setVisibility(View.VISIBLE);
				isGone = false;
			} else {
				rl_pager.setVisibility(View.GONE);
				rl_item.setVisibility(View.GONE);
				isGone = true;
			}
			break;
		case R.id.iv_fabu:
			if (userId != -1) {
				openActivity(ActivityCourseSelect.this, ActivityCourse.class);
			} else {
				showMsg("请先登录");
				openActivity(ActivityCourseSelect.this, ActivityLogin.class);
			}
			break;
		case R.id.tv_top_right:
			openActivity(ActivityCourseSelect.this, ActivityCourseSearch.class);
			break;
		}
		super.onClick(view);
	}

	private void bindData() {
		// getSharedPreferences is given MODE_APPEND as its mode. The same preferences object is
		// reused by the list click handler and by onDestroy.
		sharedPreferences = getSharedPreferences("SanBox",
				MODE_APPEND);
		userId = sharedPreferences.getInt("userId", -1);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		hieght = wm.getDefaultDisplay().getHeight();
		// Creates a single "Sanbox" folder on external storage. mkdir does not create missing
		// parent folders.
		appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The filter panel starts hidden, and isGone is set to match.
		rl_pager.setVisibility(View.GONE);
		rl_item.setVisibility(View.GONE);
		isGone = true;
		// 初始化List集合
		views = new ArrayList<View>();
		classifications = new ArrayList<ModelClassification>();
		names = new ArrayList<String>();
		images = new ArrayList<String>();

		abilities = new ArrayList<ModelAbility>();
		nengli_names = new ArrayList<String>();
		nengli_images = new ArrayList<String>();
		courses = new ArrayList<ModelCourse>();
		// Placeholder at index 0 of the category lists, added before AsyncPhotoInfo appends the
		// fetched entries after it.
		names.add("全部");
		images.add("全部");
		businessSavePhoto = new BusinessSavePhoto(this);
		// Four pages: 0 and 3 are separate copies of the same filler layout, and
		// MyPagerOnPageChangeListener bounces away from them. Pages 1 and 2 hold the category and
		// effect grids.
		views.add(view_layout0);
		views.add(view_fenlei);
		views.add(view_nengli);
		views.add(view_layout3);
		pager.setAdapter(new MyPagerAdapter());

		// Opens on the category grid page.
		pager.setCurrentItem(1);

		// The indicator is half the screen wide, so it can slide under either of the two radio
		// buttons.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width / 2, RelativeLayout.LayoutParams.FILL_PARENT);
		img.setLayoutParams(params);

		img.setBackgroundColor(getResources().getColor(R.color.white));

		// Three requests are started here. On modern Android, AsyncTask.execute runs them one
		// after another on a shared serial executor.
		AsyncPhotoInfo asyncPhotoInfo = new AsyncPhotoInfo();
		asyncPhotoInfo.execute();

		AsyncNnegliPhotoInfo asyncNnegliPhotoInfo = new AsyncNnegliPhotoInfo();
		asyncNnegliPhotoInfo.execute();

		tv_title.setText("教程");
		tv_back.setBackgroundResource(R.drawable.feilei);
		tv_top_right.setBackgroundResource(R.drawable.search);

		AsyncSelectAllCourse asyncSelectAllCourse = new AsyncSelectAllCourse(
				url_select_all, true);
		asyncSelectAllCourse.execute();

	}

	private void initImageLoader() {
		// Uses the same placeholder drawable while loading, for an empty URI and on failure.
		// Images are cached in memory and on disk, and decoded as RGB_565, which uses 2 bytes per
		// pixel.
		imageLoader = ImageLoader.getInstance();
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu) // 图片加载失败的显示样式
				.cacheInMemory(true)
				// 加载时候的缓存,通常为true
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		btn1 = (RadioButton) findViewById(R.id.btn1);
		btn2 = (RadioButton) findViewById(R.id.btn2);
		img = (ImageView) findViewById(R.id.img);
		pager = (ViewPager) findViewById(R.id.pager);

		view_fenlei = LayoutInflater.from(ActivityCourseSelect.this).inflate(
				R.layout.item_fenlei, null);
		view_nengli = LayoutInflater.from(ActivityCourseSelect.this).inflate(
				R.layout.item_nengli, null);

		// The two filler pages are inflated separately because one view can have only one parent
		// inside the pager.
		view_layout0 = LayoutInflater.from(ActivityCourseSelect.this).inflate(
				R.layout.layout_0, null);
		view_layout3 = LayoutInflater.from(ActivityCourseSelect.this).inflate(
				R.layout.layout_0, null);

		gv_nengli = (MyGridView) view_nengli.findViewById(R.id.gv_nengli);
		gv_fenlei = (MyGridView) view_fenlei.findViewById(R.id.gv_fenlei);
		rl_pager = (RelativeLayout) findViewById(R.id.rl_pager);
		tv_back = (ImageView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (ImageView) findViewById(R.id.tv_top_right);
		rl_item = (RelativeLayout) findViewById(R.id.rl_item);
		lv_zuopin = (PullRefreshListView) findViewById(R.id.lv_zuopin);
		list_bottom = LayoutInflater.from(ActivityCourseSelect.this).inflate(R.layout.list_bottom, null);

		iv_fabu = (ImageView) findViewById(R.id.iv_fabu);
		v_v = findViewById(R.id.v_v);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 1.创建一个动画对象
		AnimationSet set = new AnimationSet(true);
		// btn1 animates to offset 0 and btn2 to width / 2; for example, a 1080 px screen slides
		// the indicator 540 px. fillAfter keeps it at the end point. pager.setCurrentItem triggers
		// onPageSelected, which calls performClick, but clicking an already checked RadioButton
		// does not fire this method again.
		if (checkedId == R.id.btn1) {
			// 2.设置动画类型
			TranslateAnimation translateAnimation = new TranslateAnimation(0,
					0, 0, 0);
			// 3.把动画添加到动画集当中
			set.addAnimation(translateAnimation);
			// 4.保持动画执行之后的效果
			set.setFillBefore(false);
			set.setFillAfter(true);
			// 5.设置动画执行时间
			set.setDuration(100);
			// 6.执行动画
			img.startAnimation(set);

			btn1.setTextColor(getResources().getColor(R.color.radiobg_press));
			btn2.setTextColor(getResources().getColor(R.color.radiobg_normal));
			pager.setCurrentItem(1);
		} else if (checkedId == R.id.btn2) {
			// 2.设置动画类型
			TranslateAnimation translateAnimation = new TranslateAnimation(0,
					width / 2, 0, 0);
			// 3.把动画添加到动画集当中
			set.addAnimation(translateAnimation);
			// 4.保持动画执行之后的效果
			set.setFillBefore(false);
			set.setFillAfter(true);
			// 5.设置动画执行时间
			set.setDuration(100);
			// 6.执行动画
			img.startAnimation(set);

			btn1.setTextColor(getResources().getColor(R.color.radiobg_normal));
			btn2.setTextColor(getResources().getColor(R.color.radiobg_press));
			pager.setCurrentItem(2);
		}
	}

	/**
	 * Set to true in onPreExecute and false in onPostExecute, so a scroll cannot start a second
	 * load while one is pending.
	 */
	boolean isLoad = false;
	int type = 1;
	int categoryId;
	int effectId = -1;
	int pageIndex = 0;
	/**
	 * Holds the server's result count, not a page number. For example, with 25 results and
	 * pageSize 10, pages 0, 1 and 2 are loaded; pageIndex then becomes 3, and 30 >= 25 stops
	 * further requests. A value of 0 means the count is not yet known.
	 */
	int maxPageIndex = 0;
	int pageSize = 10;

	/**
	 * mFlag true marks a fresh load: it shows the dialog, clears courses and builds a new adapter.
	 * mFlag false appends the next page to the existing adapter.
	 */
	class AsyncSelectAllCourse extends AsyncTask<String, Void, String> {

		int errorCode = 0;
		String errorMessage = "";
		BufferedReader reader;
		WsResult wsResult;
		List<ModelCourse> s_courses;
		String mUrl;
		boolean mFlag;

		public AsyncSelectAllCourse(String url, boolean flag) {
			mUrl = url;
			mFlag = flag;
		}

		@Override
		protected void onPreExecute() {
			// 在执行后台任务前做一些UI操作
			// 显示进度条

			Log.i("iii", "pageIndex--" + pageIndex);
			Log.i("iii", "maxPageIndex--" + maxPageIndex);
			// The same "all pages loaded" test is repeated in all three phases. When it holds, the
			// footer is removed and nothing is fetched or shown.
			if (pageIndex * pageSize >= maxPageIndex && maxPageIndex != 0) {
				if (isfoot) {
					lv_zuopin.removeFooterView(list_bottom);
					isfoot = false;
				}
			} else {
				if (mFlag) {
					showSendingDialog();
				}
				if (!isfoot) {
					lv_zuopin.addFooterView(list_bottom); // 添加底部加载loading条
					isfoot = true;
				}
				list_bottom.setVisibility(View.VISIBLE);
				isLoad = true;
			}
		}

		// 这里的params对应AsyncTask中的第一个参数
		@Override
		protected String doInBackground(String... arg0) {
			// pageIndex is read here on the background thread. It changes only in onPostExecute,
			// so its value matches what onPreExecute saw.
			if (!(pageIndex * pageSize >= maxPageIndex && maxPageIndex != 0)) {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				// 添加参数
				paramMap.put("pageIndex", pageIndex);
				paramMap.put("pageSize", pageSize);

				wsResult = Utils.getWsResult(paramMap,
						ActivityCourseSelect.this, mUrl);
				if (!wsResult.isAuthFail() && wsResult.isSucess()) {
					s_courses = Utils.wsConvertResults(wsResult,
							ModelCourse.class);
					// This local variable hides the activity field of the same name.
					ModelData data = Utils.wsConvertData(wsResult, ModelData.class);
					// Written on the background thread and read by later tests on the UI thread.
					maxPageIndex = data.getResultCount();
				}
				errorCode = wsResult.getErrorCode();
				errorMessage = wsResult.getErrorMessage();

			}
			return null;
		}

		// 在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，
		// 后台的计算结果将通过该方法传递到UI 线程，并且在界面上展示给用户.
		@Override
		protected void onPostExecute(String result) {
			if (pageIndex * pageSize >= maxPageIndex && maxPageIndex != 0) {

			} else {
				// type is set to 1 only on success, so a failed request leaves refresh and scroll
				// using the previous query.
				if (errorCode == 9000) {
					pageIndex++;
					type = 1;
					if(mFlag){
						courses.clear();
					}
					courses.addAll(s_courses);
					// An appended page only needs notifyDataSetChanged. A fresh load, or the first
					// load before any adapter exists, attaches a new adapter.
					if (adapterCourse != null && !mFlag) {
						adapterCourse.notifyDataSetChanged();
					} else {
						adapterCourse = new AdapterCourse(
								ActivityCourseSelect.this, courses, width);

						lv_zuopin.setAdapter(adapterCourse);
						lv_zuopin.setDividerHeight(0);
					}
				} else if (errorCode == 2000) {
					openActivity(
							ActivityCourseSelect.this,
							ActivityLogin.class);
				} else {
					showMsg(errorMessage);
				}
				// Runs after every processed result, success or failure. It stops the refresh
				// indicator and detaches the footer, so the next onPreExecute attaches it again.
				lv_zuopin.onRefreshComplete();
				list_bottom.setVisibility(View.GONE);
				lv_zuopin.removeFooterView(list_bottom);
				isfoot = false;
				// The dialog is shown only when mFlag is true, so it is dismissed under the same
				// condition.
				if(mFlag){
					dialogs.dismiss();
				}
				isLoad = false;
			}
		}
	}

	/**
	 * Uses the same paging as AsyncSelectAllCourse, adds one filter parameter and never shows the
	 * dialog.
	 */
	class AsyncSelectCourse extends AsyncTask<String, Void, String> {

		int errorCode = 0;
		String errorMessage = "";
		BufferedReader reader;
		List<ModelCourse> s_courses;
		String mUrl;
		String mKsy;
		int mValue;
		boolean mFlag;

		public AsyncSelectCourse(String url, String key, int value, boolean flag) {
			mUrl = url;
			mKsy = key;
			mValue = value;
			mFlag = flag;
		}

		@Override
		protected void onPreExecute() {
			// 在执行后台任务前做一些UI操作
			// 显示进度条
			if (pageIndex * pageSize >= maxPageIndex && maxPageIndex != 0) {
				if (isfoot) {
					lv_zuopin.removeFooterView(list_bottom);
					isfoot = false;
				}
			} else {
				if (!isfoot) {
					lv_zuopin.addFooterView(list_bottom); // 添加底部加载loading条
					isfoot = true;
				}
				list_bottom.setVisibility(View.VISIBLE);
				isLoad = true;
			}
		}

		// 这里的params对应AsyncTask中的第一个参数
		@Override
		protected String doInBackground(String... arg0) {
			if (!(pageIndex * pageSize >= maxPageIndex && maxPageIndex != 0)) {

				Map<String, Object> paramMap = new HashMap<String, Object>();
				// 添加参数
				paramMap.put("pageIndex", pageIndex);
				paramMap.put("pageSize", pageSize);
				// For example, key "categoryId" with value 5 sends pageIndex, pageSize and
				// categoryId=5.
				paramMap.put(mKsy, mValue);
				WsResult wsResult = Utils.getWsResult(paramMap,
						ActivityCourseSelect.this, mUrl);

				if (!wsResult.isAuthFail() && wsResult.isSucess()) {
					s_courses = Utils.wsConvertResults(wsResult,
							ModelCourse.class);
					ModelData data = Utils.wsConvertData(wsResult, ModelData.class);
					maxPageIndex = data.getResultCount();

				}
				errorCode = wsResult.getErrorCode();
				errorMessage = wsResult.getErrorMessage();
			}
			return null;
		}

		// 在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，
		// 后台的计算结果将通过该方法传递到UI 线程，并且在界面上展示给用户.
		@Override
		protected void onPostExecute(String result) {
			if (pageIndex * pageSize >= maxPageIndex && maxPageIndex != 0) {

			} else {
				if (errorCode == 9000) {
					// The key decides which type later refreshes and scrolls repeat.
					if (mKsy.equals("categoryId")) {
						type = 2;
					} else if (mKsy.equals("effectId")) {
						type = 3;
					}
					pageIndex++;
					if(mFlag){
						courses.clear();
					}
					courses.addAll(s_courses);
					if (adapterCourse != null &&!mFlag) {
						if (errorCode == 2000) {
							openActivity(
									ActivityCourseSelect.this,
									ActivityLogin.class);
						} else {
							adapterCourse.notifyDataSetChanged();
						}
					} else {
						adapterCourse = new AdapterCourse(
								ActivityCourseSelect.this, courses, width);

						lv_zuopin.setAdapter(adapterCourse);
						lv_zuopin.setDividerHeight(0);
					}
					// The footer is hidden but left attached, and isfoot stays true, so the next
					// onPreExecute only makes it visible again.
					list_bottom.setVisibility(View.GONE);
					isLoad = false;
				} else if (errorCode == 2000) {
					openActivity(
							ActivityCourseSelect.this,
							ActivityLogin.class);
					isLoad = false;
				} else {
					showMsg(errorMessage);
					isLoad = false;
				}

			}
			// Runs in every case, including when the "all pages loaded" branch skipped everything
			// else.
			lv_zuopin.onRefreshComplete();

		}
	}

	/**
	 * Pages are the prebuilt views themselves: instantiateItem returns the view, so
	 * isViewFromObject compares them by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.i("iii", "removeView---" + position);
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.i("iii", "addView---" + position);
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Selecting edge page 0 or 3 jumps back to page 1 or 2, so swiping past either end bounces
	 * back. Pages 1 and 2 keep the radio buttons and the indicator in step through performClick.
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				pager.setCurrentItem(1);
			} else if (arg0 == 1) {
				btn1.performClick();
			} else if (arg0 == 2) {
				btn2.performClick();
			} else if (arg0 == 3) {
				pager.setCurrentItem(2);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Resets the stored "pageIndex" to 0, which the list click handler sets before opening
		// course details.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("pageIndex", 0);
		editor.commit();
		super.onDestroy();
	}

}
