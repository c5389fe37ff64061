/*
 * Shows a list of courses fetched from a web service, with a collapsible panel whose ViewPager
 * holds a category grid and an ability grid that choose which course query runs. onCreate calls
 * initView, bindData and bindListener in that order: views are looked up first, then the lists are
 * built and the two grid-loading tasks and the first course page are started, and only then are
 * listeners attached. A grid tap sets serviceName and params. loadData builds a request from them
 * and runs QueryCourse, whose onPostExecute replaces or extends the shared courses list and
 * records paging state in currentPage and paginBean. Pull-to-refresh reloads page 0, and scrolling
 * near the list end requests currentPage + 1.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.adapter.AdapterGridFenlei;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelAbility;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelData;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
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
 * 教程*
 */
public class ActivityCourseSelect1 extends ActivityFrame implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Read once from preferences in bindData; -1 means no stored user, and the publish button then
	 * opens the login screen instead.
	 */
	private int userId;
	RadioGroup radioGroup;
	RadioButton btn1;
	RadioButton btn2;
	ImageView img;
	ViewPager pager;
	View view_fenlei;
	View view_nengli;
	View view_layout0;
	View view_layout3;
	/**
	 * Holds the pager panel; it starts hidden, tv_back toggles it together with rl_item, and its
	 * height is set after the categories load.
	 */
	RelativeLayout rl_pager;
	// 分类
	MyGridView gv_fenlei;
	AdapterGridFenlei adapterGridFenlei;
	TextView tv_title;
	// 能力
	AdapterGridFenlei adapterGridNengli;
	MyGridView gv_nengli;
	ImageView tv_back;
	ImageView tv_top_right;
	RelativeLayout rl_item;
	// 底布局
	View list_bottom;
	// 作品列表
	AdapterCourse1 adapterCourse;
	PullRefreshListView lv_zuopin;

	/**
	 * Screen width in pixels; it sizes the indicator image to half the screen and is passed to
	 * both grid adapters.
	 */
	int width;
	int hieght;
	WindowManager wm;
	/**
	 * Pager pages in order: blank, category grid, ability grid, blank; the indices match the cases
	 * in onPageSelected.
	 */
	List<View> views;

	/**
	 * Category labels, with the "全部" entry added first in bindData, so grid position n maps to
	 * classifications index n - 1.
	 */
	List<String> names;
	List<String> images;

	/**
	 * Ability labels, filled in the same order as abilities with no leading entry, so grid
	 * position n maps to abilities index n.
	 */
	List<String> nengli_names;
	List<String> nengli_images;
	List<ModelAbility> abilities;
	List<ModelClassification> classifications;
	/**
	 * The one list behind adapterCourse; QueryCourse clears it for page 0 and appends to it for
	 * later pages.
	 */
	List<ModelCourse> courses;

	ModelData data;

	// 分类
	String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/categoryList?";
	// 能力
	String url_nengli = SanBoxUrl.Url + "/sanbox/rest/ws/req/effectList?";
	// 搜索按分类
	String url_select_fenlei = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseListByCategory?";
	// 搜索按能力
	String url_select_nengli = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseListByEffect?";
	// 默认搜索
	String url_select_all = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseList?";

	View v_v;
	ImageView iv_fabu;

	boolean isfoot = false;
	boolean isLoaded;
	boolean nengli_isLoaded;
	/**
	 * True while rl_pager and rl_item are hidden; tv_back flips it, and any grid selection sets it
	 * back to true.
	 */
	boolean isGone = false;
	boolean isLoad = false;

	BusinessSavePhoto businessSavePhoto;

	File appDir;
	SharedPreferences sharedPreferences;

	// 能力id
	int effectId = -1;
	// 分类id
	int categoryId;
	/**
	 * Starts at 0, so the first loadData call in bindData requests the first page; category taps
	 * reset it and course taps save it to preferences.
	 */
	int pageIndex = 0;
	int maxPageIndex = 0;
	int pageSize = 10;
	int type = 1;
	/**
	 * Page number of the last successful course response; it stays null until one arrives, which
	 * keeps scroll-driven loading off.
	 */
	private Integer currentPage;
	/**
	 * Sent as the "service" parameter; it is one of "courseList", "courseListByCategory" or
	 * "courseListByEffect".
	 */
	private String serviceName;
	/**
	 * Filter values (categoryId or effectId) copied into every course request; each grid selection
	 * clears it first, so filters never combine.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * Set when loadData dispatches a request and cleared in QueryCourse.onPostExecute.
	 */
	private boolean loading = false;

	private SelectDialog dialogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_select);
		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		tv_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		pager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		gv_fenlei.setOnItemClickListener(new MyOnItemClickListener(1));
		gv_nengli.setOnItemClickListener(new MyOnItemClickListener(2));
		lv_zuopin.setOnItemClickListener(new MyOnItemClickListener(3));
		iv_fabu.setOnClickListener(this);
		lv_zuopin.setOnRefreshListener(new PullRefreshListener());
	}

	/**
	 * 获取最新数据
	 */
	public void loadData(Integer pageIndex) {
		// Only one course request runs at a time; a first-page request cancels one in flight,
		// other calls made meanwhile are dropped, not queued.
		if (loading) {
			if (pageIndex != 0) {
				return;
			}
			// With cancel(false) the running background call is not interrupted, but AsyncTask
			// skips its onPostExecute, so stale results never reach courses and loading stays true
			// until the new task finishes.
			courseQuery.cancel(false);
		}
		// With no page info yet (first request or after a failure before any success), or for the
		// first page, the request always goes out; otherwise pages at or past the server's page
		// count are not requested.
		if (paginBean == null || pageIndex == 0 || pageIndex < this.paginBean.getPageCount()) {
			loading = true;
			// A fresh map per request keeps the service and paging keys out of the shared params
			// map.
			Map<String, Object> p = new HashMap<String, Object>();
			p.putAll(params);
			p.put("service", serviceName);
			p.put("pageIndex", pageIndex);
			p.put("pageSize", 20);
			// The constructor shows the blocking dialog for page 0, so the dialog appears on the
			// UI thread before execute starts.
			courseQuery = new QueryCourse(pageIndex);
			courseQuery.execute(p);
		}
	}

	/**
	 * The latest course task, kept so a new first-page request can cancel it.
	 */
	private QueryCourse courseQuery;

	/**
	 * Paging info from the last successful response. For example, with a page count of 3, pages 0
	 * to 2 can load and loadData(3) does nothing.
	 */
	private PaginBean paginBean;

	/**
	 * Any dialog already showing is dismissed first, so repeated first-page loads leave one dialog
	 * on screen; a tap outside it does not close it.
	 */
	private void showSendingDialog() {
		if (dialogs != null) {
			dialogs.dismiss();
		}
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	/**
	 * Runs one course-page request. The page number fixed in the constructor decides whether the
	 * results replace courses or extend them.
	 */
	class QueryCourse extends
			AsyncTask<Map<String, Object>, Integer, WsResult> {

		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			this.pageIndex = pageIndex;
			if (pageIndex == 0) {
				showSendingDialog();
			}
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			// Runs on the worker thread with only the first map passed to execute.
			WsResult ws_result = Utils.getWsResult(params[0],
					ActivityCourseSelect1.this);
			return ws_result;
		}

		@Override
		protected void onPostExecute(WsResult result) {
			// Cleared before the result is checked, so a failed request still lets the next one
			// start.
			loading = false;
			if (pageIndex == 0 && dialogs != null) {
				dialogs.dismiss();
			}
			if (result.isSucess()) {
				// currentPage moves only on success, so after a failed page the next scroll asks
				// for the same page again.
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				// A first page replaces the list. For example, after switching category, the old
				// rows are cleared before the new ones are added.
				if (pageIndex == 0) {
					courses.clear();
				}
				courses.addAll(Utils.wsConvertResults(result, ModelCourse.class));
				// The adapter is created on the first success and reused after that; later results
				// only notify it, and a new first page scrolls back to the top.
				if (adapterCourse == null) {
					adapterCourse = new AdapterCourse1(
							ActivityCourseSelect1.this, courses, false);
					lv_zuopin.setAdapter(adapterCourse);
					lv_zuopin.setDividerHeight(0);
				} else {
					adapterCourse.notifyDataSetChanged();
					if (pageIndex == 0) {
						lv_zuopin.setSelection(0);
					}
				}

			} else {
				// On an auth failure this task shows no toast.
				if (!result.isAuthFail()) {
					Toast.makeText(ActivityCourseSelect1.this,
							result.getErrorMessage(), 200).show();
				}
			}
			// Ends the pull-to-refresh indicator on both success and failure.
			lv_zuopin.onRefreshComplete();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	// 绑定数据
	private void bindData() {
		// The same "SanBox" preferences file also receives pageIndex from course taps and from
		// onDestroy.
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);

		userId = sharedPreferences.getInt("userId", -1);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		hieght = wm.getDefaultDisplay().getHeight();
		appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
		if (!appDir.exists()) {
			appDir.mkdir();
		}

		// The panel starts hidden, which matches isGone being set to true just below.
		rl_pager.setVisibility(View.GONE);
		rl_item.setVisibility(View.GONE);

		isGone = true;

		views = new ArrayList<View>();
		classifications = new ArrayList<ModelClassification>();

		names = new ArrayList<String>();
		images = new ArrayList<String>();
		abilities = new ArrayList<ModelAbility>();
		nengli_names = new ArrayList<String>();
		nengli_images = new ArrayList<String>();
		courses = new ArrayList<ModelCourse>();
		// The leading "全部" entry makes grid position 0 mean all courses.
		names.add("全部");
		images.add("全部");

		businessSavePhoto = new BusinessSavePhoto(this);

		views.add(view_layout0);
		views.add(view_fenlei);
		views.add(view_nengli);
		views.add(view_layout3);
		pager.setAdapter(new MyPagerAdapter());
		// The pager starts on page 1, the category grid; page 0 is only a blank edge page.
		pager.setCurrentItem(1);

		// The indicator is half the screen wide, one half per radio button. With a width of 1080,
		// it is 540 px, and onCheckedChanged slides it by 540 for btn2.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width / 2, RelativeLayout.LayoutParams.MATCH_PARENT);

		img.setLayoutParams(params);
		img.setBackgroundColor(getResources().getColor(R.color.white));

		/** 获取数据 ***/
		AsyncPhotoInfo asyncPhotoInfo = new AsyncPhotoInfo();
		asyncPhotoInfo.execute();
		AsyncNnegliPhotoInfo asyncNnegliPhotoInfo = new AsyncNnegliPhotoInfo();
		asyncNnegliPhotoInfo.execute();

		tv_title.setText("教程");
		tv_back.setBackgroundResource(R.drawable.feilei);
		tv_top_right.setBackgroundResource(R.drawable.search);

		// "courseList" with empty params asks for all courses; combined with pageIndex 0, this
		// loads the first unfiltered page.
		serviceName = "courseList";

		loadData(this.pageIndex);
	}

	// 初始化view
	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		btn1 = (RadioButton) findViewById(R.id.btn1);
		btn2 = (RadioButton) findViewById(R.id.btn2);
		img = (ImageView) findViewById(R.id.img);
		pager = (ViewPager) findViewById(R.id.pager);
		view_fenlei = LayoutInflater.from(this).inflate(R.layout.item_fenlei,
				null);
		view_nengli = LayoutInflater.from(this).inflate(R.layout.item_nengli,
				null);
		view_layout0 = LayoutInflater.from(this).inflate(R.layout.layout_0,
				null);
		// A second, separate inflation of layout_0 gives the last pager page its own view, because
		// one view cannot have two parents in the pager.
		view_layout3 = LayoutInflater.from(this).inflate(R.layout.layout_0,
				null);
		// 能力布局
		gv_nengli = (MyGridView) view_nengli.findViewById(R.id.gv_nengli);
		// 分类布局
		gv_fenlei = (MyGridView) view_fenlei.findViewById(R.id.gv_fenlei);
		rl_pager = (RelativeLayout) findViewById(R.id.rl_pager);
		tv_back = (ImageView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (ImageView) findViewById(R.id.tv_top_right);
		rl_item = (RelativeLayout) findViewById(R.id.rl_item);

		lv_zuopin = (PullRefreshListView) findViewById(R.id.lv_zuopin);
		list_bottom = LayoutInflater.from(this).inflate(R.layout.list_bottom,
				null);

		iv_fabu = (ImageView) findViewById(R.id.iv_fabu);

		v_v = findViewById(R.id.v_v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
			// The userId checked here was read only once, in bindData.
			if (userId != -1) {
				openActivity(ActivityCourseSelect1.this, ActivityCourse.class);
			} else {
				showMsg("请先登录");
				openActivity(ActivityCourseSelect1.this, ActivityLogin.class);
			}
			break;
		case R.id.tv_top_right:
			openActivity(ActivityCourseSelect1.this,
					ActivityCourseSearch.class);
			break;
		default:
			break;
		}
		// The base class click handling runs for every click after the cases above.
		super.onClick(v);
	}

	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Pages 0 and 3 are blank edges that snap back to the nearest grid page. Pages 1 and 2
			// click their radio button so the indicator and text colours follow swipes.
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
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// For btn1 the translation runs from 0 to 0, placing the image at its laid-out spot; for
		// btn2 it moves width / 2. setFillAfter keeps the end position after the 100 ms run.
		AnimationSet animationSet = new AnimationSet(true);
		if (checkedId == R.id.btn1) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0,
					0, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			img.startAnimation(animationSet);
			btn1.setTextColor(getResources().getColor(R.color.radiobg_press));
			btn2.setTextColor(getResources().getColor(R.color.radiobg_normal));
			// setCurrentItem on the page already shown does not fire onPageSelected again, so
			// swipe-driven and tap-driven switching do not loop.
			pager.setCurrentItem(1);
		} else if (checkedId == R.id.btn2) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0,
					width / 2, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			img.startAnimation(animationSet);
			btn1.setTextColor(getResources().getColor(R.color.radiobg_normal));
			btn2.setTextColor(getResources().getColor(R.color.radiobg_press));
			pager.setCurrentItem(2);
		}

	}

	// 分类与能力页的ViewPager适配器
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object obj) {
			Log.i("iii", "removeView---" + position);
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.i("iii", "addView---" + position);
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	// 请求服务器获得分类数据
	class AsyncPhotoInfo extends AsyncTask<String, Void, String> {
		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";
		WsResult wsResult;

		@Override
		protected String doInBackground(String... params) {

			Map<String, Object> map = new HashMap<String, Object>();
			wsResult = Utils.getWsResult(map,
					ActivityCourseSelect1.this, url);
			errorCode = wsResult.getErrorCode();
			errorMessage = wsResult.getErrorMessage();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (wsResult.isSucess()) {
				classifications = Utils.wsConvertResults(wsResult,
						ModelClassification.class);
				for (int i = 0; i < classifications.size(); i++) {
					names.add(classifications.get(i).getName());
					images.add(classifications.get(i).getIcon());
				}

				adapterGridFenlei = new AdapterGridFenlei(
						ActivityCourseSelect1.this, names, images, width);
				gv_fenlei.setAdapter(adapterGridFenlei);

				// 获取子View的高宽
				LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) adapterGridFenlei.getView(0, null, gv_fenlei).getLayoutParams();
				// The first grid tile is measured with unspecified specs, and the panel is made
				// two tiles high plus 20 px. For example, a 150 px tile gives a 320 px panel.
				View item=adapterGridFenlei.getView(0, null, gv_fenlei);
				  item.measure(0, 0);  
				  int h = item.getMeasuredHeight();  
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,(h*2)+20);
				rl_pager.setLayoutParams(params);



			} else {
				// An auth failure opens the login screen; any other failure shows the server
				// message.
				if (wsResult.isAuthFail()) {
					openActivity(ActivityCourseSelect1.this, ActivityLogin.class);
				} else {
					showMsg(errorMessage);
				}

			}

		
		}
	}

	// 请求服务器获得能力数据
	class AsyncNnegliPhotoInfo extends AsyncTask<String, Void, String> {
		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected String doInBackground(String... params) {

			Map<String, Object> map = new HashMap<String, Object>();
			WsResult wsResult = Utils.getWsResult(map,
					ActivityCourseSelect1.this, url_nengli);
            if(!wsResult.isAuthFail()){
			if (wsResult.isSucess()) {
				abilities = Utils.wsConvertResults(wsResult,
						ModelAbility.class);
				for (int i = 0; i < abilities.size(); i++) {
					ModelAbility ability = abilities.get(i);
					nengli_names.add(ability.getName());
					nengli_images.add(ability.getIcon());
				}
			}
			}
			errorCode = wsResult.getErrorCode();
			errorMessage = wsResult.getErrorMessage();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Code 9000 is handled as success and 2000 as an auth failure. An empty ability list,
			// even with 9000, falls to the message branch.
			if (errorCode == 9000 && abilities.size() > 0) {
				adapterGridNengli = new AdapterGridFenlei(
						ActivityCourseSelect1.this, nengli_names,
						nengli_images, width);
				gv_nengli.setAdapter(adapterGridNengli);
			} else {
				if (errorCode == 2000) {
					openActivity(ActivityCourseSelect1.this, ActivityLogin.class);
				} else {
					showMsg(errorMessage);
				}
			}
		}
	}

	/**
	 * mType selects the source: 1 for the category grid, 2 for the ability grid, 3 for the course
	 * list, matching the values given in bindListener.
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
				// Position 0 is "全部"; any other position is shifted by one, so position 3 reads
				// classifications index 2.
				if (arg2 == 0) {
					serviceName = "courseList";
					params.clear();
					loadData(0);
				} else {
					serviceName = "courseListByCategory";
					params.clear();
					params.put("categoryId",classifications.get(arg2 - 1).getId());
					loadData(0);
				}
				rl_pager.setVisibility(View.GONE);
				rl_item.setVisibility(View.GONE);
				isGone = true;
				break;
			case 2:
				 serviceName = "courseListByEffect";
				 params.clear();
				 // Ability positions map straight to abilities, because that grid has no leading
				 // entry.
				 params.put("effectId",abilities.get(arg2).getId());
				 loadData(0);
				 rl_pager.setVisibility(View.GONE);
				 rl_item.setVisibility(View.GONE);
				 isGone = true;
				break;
			case 3:
				Log.i("iii", "arg2---" + arg2);
				Log.i("iii", "courses.size()---" + courses.size());
				Log.i("iii", "pageIndex---" + pageIndex);

				Intent intent = new Intent(ActivityCourseSelect1.this,
						ActivityCourseDetails.class);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("pageIndex", pageIndex);
				editor.commit();

				// Row position 1 maps to courses index 0. The stored pageIndex is committed before
				// the details screen opens.
				intent.putExtra("courseId", courses.get(arg2 - 1).getId());
				startActivity(intent);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Scroll records how far the list is shown. When the scroll state changes within three rows of
	 * the end, the next page loads; for example, with 20 rows and lastVisibleItem at 17, the check
	 * 17 > 16 requests currentPage + 1.
	 */
	class PullRefreshListener implements PullRefreshListView.onRefreshListener {
		int totalItemCount = 0;
		int lastVisibleItem = 0;

		@Override
		public void onRefresh() {
			loadData(0);
		}

		@Override
		public void onLoadMore() {
			// Load-more only ends the indicator; paging is driven by ScrollStateChanged instead.
			lv_zuopin.onRefreshComplete();
		}

		@Override
		public void ScrollStateChanged(AbsListView arg0, int arg1) {
			// 没有已加载的页时不加载下一页
			if (currentPage != null && lastVisibleItem > totalItemCount - 4) {
				loadData(currentPage + 1);
			}
		}

		@Override
		public void Scroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			// The first visible position plus the visible count, which is one past the index of
			// the last visible row.
			lastVisibleItem = arg1 + arg2;
			totalItemCount = arg3;
		}
	}

	@Override
	protected void onDestroy() {
		// Resets the stored pageIndex to 0 and dismisses the dialog so it does not outlive this
		// screen's window.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("pageIndex", 0);
		editor.commit();
		if (dialogs != null) {
			dialogs.dismiss();
		}
		super.onDestroy();
	}
}
