/*
 * Drives the signed-in user's profile screen: a four-tab TabHost whose course, favorite and
 * homework tabs each fill a waterfall view from a paged form POST, under a header of counts,
 * avatar and a blurred backdrop. Each onResume either uploads a pending avatar file (AsyncUpLaod,
 * then AsyncUpdateHeaderIcon) or fetches the profile (AsyncGetUserInfoe). A successful profile
 * fetch resets all paging counters and starts the three list loaders in refresh mode. Scroll
 * callbacks from MyScrollView toggle pinned copies of the tab strip and header icons and request
 * the next page of the visible tab near the bottom. The list fields, page counters and loading
 * flags are shared between the tasks, the scroll handler and the delete dialogs.
 */
package com.zalrozo.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelPersonal;
import com.zalrozo.app.model.ModelUpLoadPhoto;
import com.zalrozo.app.myview.CourseWaterFall;
import com.zalrozo.app.myview.ImageWaterFall;
import com.zalrozo.app.myview.MyScrollView;
import com.zalrozo.app.myview.RoundImageView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.myview.UpLoadProgress;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.UploadUtil;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the MyScrollView listener (onScroll, myOnInterceptTouchEvent, stopScroll) and as the
 * click listener for every header view bound in bindListener, so all those taps meet in the single
 * onClick switch on view id.
 */
public class ActivityPersonalNew extends ActivityFrame implements
		MyScrollView.OnScrollListener, OnClickListener {

	private TabHost tabHost;
	private SharedPreferences sharedPreferences;
	private LinearLayout llCourse, llFavorite, llContent;
	/**
	 * One list instance per tab is kept and cleared or appended in place rather than replaced, and
	 * each change is followed by notifyDataSetChanged on the waterfall that was built from that
	 * instance.
	 */
	private List<ModelCourse> courses;
	private List<ModelCourse> courses_c;
	private List<ModelHomeworkP> homeworks;
	private LinearLayout ll_course, ll_collection, ll_homework;
	/**
	 * Views ending in _top are pinned copies of the tab strip and header items; onScroll and
	 * stopScroll show them only past scroll thresholds, and every tab click styles the in-page and
	 * pinned copies alike.
	 */
	private LinearLayout ll_homework_top, ll_collection_top, ll_course_top,
			ll_tab_top;
	private MyScrollView sl;
	private ImageView iv_draft, iv_daren_top,
			iv_new_top, iv_search_top, iv_setting;
	private static WindowManager.LayoutParams suspendLayoutParams;
	private LinearLayout ll_tab;
	private int width, height;
	private TextView tv_course_num, tv_collection_num, tv_homework_num,
			tv_course, tv_collection, tv_homework, tv_nickname;
	private TextView tv_course_top, tv_course_num_top, tv_collection_top,
			tv_collection_num_top, tv_homework_top, tv_homework_num_top,
			tv_guanzhu_top, tv_fensi_top, tv_guanzhu, tv_fensi;
	private FrameLayout tabcontent;
	private RoundImageView iv_touxiang, iv_touxiang_top;
	/**
	 * rl_bg receives the blurred avatar drawable posted through handler; rl_bg is never given an
	 * image source here, only a background.
	 */
	private ImageView rl_bg, iv_sex, iv_daren, iv_news, iv_new_info;
	/**
	 * vvv is the reference view whose on-screen position, added to the scroll content height,
	 * decides in onScroll when the next page is requested.
	 */
	private View v_course, v_collection, v_homework, vvv, v_course_top,
			v_collection_top, v_homework_top;
	/**
	 * Refilled from Utils.getLocation on every onScroll call; stopScroll declares locals with the
	 * same names and leaves these fields untouched.
	 */
	private int[] loc, loc_rl_top;
	private ModelPersonal personal;
	private TextView tv_personal;
	/**
	 * Created lazily on the first non-empty page of courses or favorites; while null, llCourse or
	 * llFavorite keeps whatever the layout put there.
	 */
	private CourseWaterFall cwf, fwf;
	/**
	 * Created lazily like cwf and fwf, on the first non-empty homework page, and placed into
	 * llContent.
	 */
	private ImageWaterFall iwf;
	private ImageLoader imageLoader;
	private DisplayImageOptions options_head;
	/**
	 * All endpoints are built from SanBoxUrl.Url; the trailing question mark stays in the URI
	 * while every parameter travels in the form-encoded POST body, after the shared ones added by
	 * Utils.initHttp.
	 */
	private String url_course = SanBoxUrl.Url + "/app/rest/ws/req/courseListBySelf?";
	private String url_homework = SanBoxUrl.Url + "/app/rest/ws/req/homeworkListByAuthor?";
	private String url_favorite = SanBoxUrl.Url + "/app/rest/ws/req/courseListByFavorite?";
	private String url_personal = SanBoxUrl.Url + "/app/rest/ws/req/getSelfUserInfo?";
	private String url_updateHeaderIcon = SanBoxUrl.Url + "/app/rest/ws/req/updateHeaderIcon?";
	private String url_deleteCourse = SanBoxUrl.Url + "/app/rest/ws/req/deleteCourse?";
	private String url_deleteHomeWork = SanBoxUrl.Url + "/app/rest/ws/req/deleteHomeWork?";
	private String url_noFavoriteCourse = SanBoxUrl.Url + "/app/rest/ws/req/noFavoriteCourse?";

	/**
	 * wm supplies the screen size read in bindDada; width goes to each CourseWaterFall and height
	 * feeds the bottom-of-content threshold in onScroll.
	 */
	private WindowManager wm;
	/**
	 * Overwritten by every showDialog call of CourseDialogs and MyDialogs, so these fields hold
	 * only the most recently shown delete prompt.
	 */
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	// 教程
	private int pageIndex = 0, pageSize = 12, maxPageIndex = 0;
	// 收藏
	private int pageIndex_c = 0, pageSize_c = 12, maxPageIndex_c = 0;
	// 作业
	private int pageIndex_h = 0, pageSize_h = 12, maxPageIndex_h = 0;

	/**
	 * Read from preferences in bindDada with 0 as the fallback; sent as uid for the profile
	 * request and authorId for the homework list, and passed on to the follower and fan screens.
	 */
	private int userId = 0;
	/**
	 * Each flag is raised in onPreExecute on the main thread before the request starts and lowered
	 * in onPostExecute, so scroll events arriving while a page is in flight start no second
	 * request for that tab.
	 */
	private boolean isLoading_h = false, isLoading_c;
	private boolean isLoading;
	/**
	 * True while the pinned tab strip ll_tab_top is visible; set by the scroll callbacks and
	 * cleared again by the delete tasks when a list becomes short.
	 */
	private boolean flag = false;
	/**
	 * Set once a profile fetch succeeds; the same fact is also written to preferences under
	 * isGetUserInfo.
	 */
	private boolean isGetUserInfo = false;
	/**
	 * Written by AsyncUpLaod in the background and read afterwards on the main thread, by its own
	 * onPostExecute and by AsyncUpdateHeaderIcon.onPostExecute for the URL it stores.
	 */
	private ModelUpLoadPhoto upLoadPhoto;
	private String url_upload = SanBoxUrl.Url + "/app/upload?";
	/**
	 * Avatar images and the blurred background are loaded from the server URL only on the first
	 * successful profile fetch; later fetches refresh text, counts and lists only.
	 */
	private boolean isFirst = true;
	private int statusBarHeight;
	/**
	 * Index of the tab last chosen in onClick; initTabHost reads it only from onCreate, where it
	 * is still 0.
	 */
	private int page = 0;
	private WindowManager mWindowManager;
	private boolean isShow = false;
	/**
	 * Holds the newest progress dialog; AsyncGetUserInfoe copies it into its own field so it
	 * dismisses the dialog it opened even if another call replaces this one.
	 */
	private SelectDialog dialogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: requestWindowFeature must come before setContentView or Android throws;
		// initView must run before bindDada and bindListener because both dereference the views;
		// bindDada loads sharedPreferences and initImageLoader creates imageLoader, both needed by
		// onResume, which runs after onCreate.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_new);
		initView();
		initImageLoader();
		bindDada();
		bindListener();
		initTabHost();
	}

	private void initTabHost() {
		// A TabHost found by android.R.id.tabhost needs setup() before addTab. Tab order matters:
		// 0 shows llCourse, 1 tv_post_d, 2 llFavorite and 3 llContent, and onClick and onScroll
		// use the numbers 0, 2 and 3 directly.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.setBackgroundColor(getResources().getColor(R.color.white));
		tabHost.addTab(tabHost.newTabSpec("教程").setIndicator("教程", null)
				.setContent(R.id.llCourse));
		tabHost.addTab(tabHost.newTabSpec("帖子").setIndicator("帖子", null)
				.setContent(R.id.tv_post_d));
		tabHost.addTab(tabHost.newTabSpec("收藏").setIndicator("收藏", null)
				.setContent(R.id.llFavorite));

		tabHost.addTab(tabHost.newTabSpec("作业").setIndicator("作业", null)
				.setContent(R.id.llContent));
		tabHost.setCurrentTab(page);

	}

	// 图片壳
	private void initImageLoader() {
		// options_head shows one placeholder head drawable while loading, for an empty URI and on
		// failure, caches in memory and on disk, and decodes to RGB_565, which uses 2 bytes per
		// pixel instead of the 4 of ARGB_8888.
		imageLoader = ImageLoader.getInstance();
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head)
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				.showImageOnFail(R.drawable.zanweitu_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// 对话框
	private void showSendingDialog() {
		// A fresh dialog is built on every call and only the field keeps it, so the caller must
		// take the reference right away to dismiss it later; outside touches do not close it.
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	// 监听器
	private void bindListener() {
		// Every view here shares this activity as listener, and onClick tells them apart by view
		// id.
		sl.setOnScrollListener(this);
		// 切换项
		ll_course.setOnClickListener(this);
		ll_collection.setOnClickListener(this);
		ll_homework.setOnClickListener(this);
		ll_course_top.setOnClickListener(this);
		ll_collection_top.setOnClickListener(this);
		ll_homework_top.setOnClickListener(this);
		// 关注与粉丝
		tv_guanzhu_top.setOnClickListener(this);
		tv_fensi_top.setOnClickListener(this);
		// 头像
		iv_touxiang.setOnClickListener(this);
		iv_touxiang_top.setOnClickListener(this);
		iv_draft.setOnClickListener(this);// 草稿箱
		iv_setting.setOnClickListener(this);// 设置
		iv_new_top.setOnClickListener(this);
		iv_search_top.setOnClickListener(this);
	}

	// 绑定数据
	private void bindDada() {
		// Besides loading state, this paints the initial selection for tab 0: course labels and
		// counts in radiobg_press, the others grey, and only the course indicator views visible,
		// matching initTabHost selecting page 0.
		llContent.setBackgroundColor(getResources().getColor(R.color.bg_grey));
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// statusBarHeight is computed here from the window; nothing else in this class reads it.
		statusBarHeight = Utils.getStatusBarHeight(getWindow());
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		courses = new ArrayList<ModelCourse>();
		courses_c = new ArrayList<ModelCourse>();
		homeworks = new ArrayList<ModelHomeworkP>();
		personal = new ModelPersonal();
		// This preferences file is shared state across screens: onResume reads the keys user and
		// upload, and the tasks here write profile fields, headimgurl and upload back into it.
		sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);
		// Stays 0 when no userId has been stored, and that 0 is then sent to the server as the uid
		// and authorId.
		userId = sharedPreferences.getInt("userId", 0);
		sharedPreferences.getString("headimgurl", "");
		sharedPreferences.getString("nickname", "");
		// Same highlight pattern that each course case in onClick repeats.
		tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
		tv_course_num.setTextColor(getResources()
				.getColor(R.color.radiobg_press));
		tv_course_top.setTextColor(getResources().getColor(
				R.color.radiobg_press));
		tv_course_num_top.setTextColor(getResources().getColor(
				R.color.radiobg_press));
		tv_collection.setTextColor(getResources().getColor(R.color.gray));
		tv_collection_num.setTextColor(getResources().getColor(R.color.gray));
		tv_collection_top.setTextColor(getResources().getColor(R.color.gray));
		tv_collection_num_top.setTextColor(getResources()
				.getColor(R.color.gray));
		tv_homework.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_num_top.setTextColor(getResources()
				.getColor(R.color.gray));
		v_course.setVisibility(View.VISIBLE);
		v_course_top.setVisibility(View.VISIBLE);
		v_collection.setVisibility(View.GONE);
		v_collection_top.setVisibility(View.GONE);
		v_homework.setVisibility(View.GONE);
		v_homework_top.setVisibility(View.GONE);
		tabcontent.setBackgroundColor(getResources().getColor(R.color.white));
		ll_tab_top.setBackgroundColor(getResources().getColor(R.color.white));

	}

	// 初始化控件
	@SuppressLint("NewApi")
	private void initView() {
		// Each view is looked up once here and cached in a field; the rest of the class never
		// calls findViewById again except initTabHost for the TabHost itself.
		vvv = findViewById(R.id.vvv);
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		iv_search_top = (ImageView) findViewById(R.id.iv_search_top);
		iv_new_top = (ImageView) findViewById(R.id.iv_new_top);
		llCourse = (LinearLayout) findViewById(R.id.llCourse); // 课程
		llFavorite = (LinearLayout) findViewById(R.id.llFavorite); // 收藏
		llContent = (LinearLayout) findViewById(R.id.llContent); // 作业
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		ll_tab_top = (LinearLayout) findViewById(R.id.ll_tab_top);
		ll_course = (LinearLayout) findViewById(R.id.ll_course);
		ll_course_top = (LinearLayout) findViewById(R.id.ll_course_top);
		ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
		ll_collection_top = (LinearLayout) findViewById(R.id.ll_collection_top);
		ll_homework = (LinearLayout) findViewById(R.id.ll_homework);
		ll_homework_top = (LinearLayout) findViewById(R.id.ll_homework_top);
		sl = (MyScrollView) findViewById(R.id.sl);
		iv_draft = (ImageView) findViewById(R.id.iv_draft);
		tv_course = (TextView) findViewById(R.id.tv_course);
		tv_course_num = (TextView) findViewById(R.id.tv_course_num);
		tv_course_top = (TextView) findViewById(R.id.tv_course_top);
		tv_course_num_top = (TextView) findViewById(R.id.tv_course_num_top);
		tv_collection = (TextView) findViewById(R.id.tv_collection);
		tv_collection_num = (TextView) findViewById(R.id.tv_collection_num);
		tv_collection_top = (TextView) findViewById(R.id.tv_collection_top);
		tv_collection_num_top = (TextView) findViewById(R.id.tv_collection_num_top);
		tv_homework = (TextView) findViewById(R.id.tv_homework);
		tv_homework_num = (TextView) findViewById(R.id.tv_homework_num);
		tv_homework_top = (TextView) findViewById(R.id.tv_homework_top);
		tv_homework_num_top = (TextView) findViewById(R.id.tv_homework_num_top);
		v_course = findViewById(R.id.v_course);
		v_course_top = findViewById(R.id.v_course_top);
		v_collection = findViewById(R.id.v_collection);
		v_collection_top = findViewById(R.id.v_collection_top);
		v_homework = findViewById(R.id.v_homework);
		v_homework_top = findViewById(R.id.v_homework_top);
		tabcontent = (FrameLayout) findViewById(android.R.id.tabcontent);
		iv_touxiang = (RoundImageView) findViewById(R.id.iv_touxiang_m);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_guanzhu_top = (TextView) findViewById(R.id.tv_guanzhu_top);
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		tv_fensi_top = (TextView) findViewById(R.id.tv_fensi_top);
		tv_fensi = (TextView) findViewById(R.id.tv_fensi);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		iv_daren = (ImageView) findViewById(R.id.iv_daren);
		iv_daren_top = (ImageView) findViewById(R.id.iv_daren_top);
		tv_personal = (TextView) findViewById(R.id.tv_personal);
		rl_bg = (ImageView) findViewById(R.id.rl_bg);
		iv_touxiang_top = (RoundImageView) findViewById(R.id.iv_touxiang_top); // 头像
		iv_new_info = (ImageView) findViewById(R.id.iv_new_info); // 粉丝动态
		iv_news = (ImageView) findViewById(R.id.iv_news); // 新消息
		// Overscroll effects are turned off on the scroll container whose callbacks drive the
		// pinned header logic.
		sl.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

	}

	@Override
	protected void onResume() {
		Log.i("iii", "run");
		// 处理上传头像
		String fengmian = sharedPreferences.getString("user", "");
		String[] fengmians = fengmian.split(";");
		if (!"".equals(fengmian)) {
			// BitmapFactory.decodeFile returns null for a path it cannot decode, and
			// setImageBitmap(null) then clears the avatar view.
			iv_touxiang
					.setImageBitmap(BitmapFactory.decodeFile(fengmians[0]));
			iv_touxiang_top.setImageBitmap(BitmapFactory
					.decodeFile(fengmians[0]));
			imageLoader.loadImage("file://" + fengmians[0],
					new MyImageLoadingListener());
			// Clearing the key right after use makes each locally chosen avatar apply on one
			// resume only.
			SharedPreferences.Editor localEditor = sharedPreferences.edit();
			localEditor.putString("user", "");
			localEditor.commit();
		}
		// Exactly one task runs per resume: a pending upload path (neither empty nor the literal
		// text null) skips the profile fetch; the upload chain clears the key on success or error,
		// so the following resume fetches the profile.
		String upload = sharedPreferences.getString("upload", "");
		if (!"null".equals(upload) && !"".equals(upload)) {
			AsyncUpLaod asyncUpLaod = new AsyncUpLaod(upload);
			asyncUpLaod.execute();
		} else {
			AsyncGetUserInfoe asyncGetUserInfoe = new AsyncGetUserInfoe();
			asyncGetUserInfoe.execute();
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the user info screen with type 1 in a bundle and an activity extra of user; only
		// the pinned avatar id has a case in this switch.
		case R.id.iv_touxiang_top://头像
			Intent intent9 = new Intent(ActivityPersonalNew.this,
					ActivityUserInfo.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			intent9.putExtras(bundle);
			intent9.putExtra("activity",
					"user");
			startActivity(intent9);
			break;
		case R.id.tv_guanzhu_top:// 关注
			Intent intent1 = new Intent(ActivityPersonalNew.this,
					ActivityStickUsers.class);
			intent1.putExtra("type", "getStar");
			intent1.putExtra("uid", userId);
			startActivity(intent1);
			break;
		case R.id.tv_fensi_top:// 粉丝
			Intent intent2 = new Intent(ActivityPersonalNew.this,
					ActivityPersonalFans.class);
			intent2.putExtra("type", "getFans");
			intent2.putExtra("uid", userId);
			// Passes the newFansCount from the last profile fetch, which is 0 until a fetch
			// succeeds because personal starts as an empty ModelPersonal.
			intent2.putExtra("fansCount", personal.getNewFansCount());
			startActivity(intent2);
			break;
		case R.id.iv_draft:// 草稿箱
			Intent intent4 = new Intent(ActivityPersonalNew.this,
					ActivityDraft.class);
			startActivity(intent4);
			break;
		case R.id.iv_setting:// 设置
			Intent intent6 = new Intent(ActivityPersonalNew.this,
					ActivitySetting.class);
			startActivity(intent6);
			break;
		case R.id.iv_new_top:// 消息
			Intent intent3 = new Intent(ActivityPersonalNew.this,
					ActivityPersonalNews.class);
			startActivity(intent3);
			break;

		case R.id.iv_search_top:// 搜索
			Intent intent10 = new Intent(ActivityPersonalNew.this,
					ActivityUserSearch.class);
			startActivity(intent10);
			break;

		case R.id.btn_exit:
			// Every preference is wiped first, and a second editor then writes sss and lead, so
			// these two keys are the only ones left afterwards.
			SharedPreferences.Editor localEditor = sharedPreferences.edit();
			localEditor.clear();
			localEditor.commit();
			SharedPreferences.Editor editor11 = sharedPreferences.edit();
			editor11.putInt("sss", 1);
			editor11.putBoolean("lead", true);
			editor11.commit();
			Intent intent = new Intent(ActivityPersonalNew.this,
					ActivityLogin.class);
			intent.putExtra("type", 1);
			// Each activity tracked in ActivityFrame.activityList is finished; finish() only asks
			// for the activity to close, so the startActivity call after the loop still opens the
			// login screen.
			for (int i = 0; i < ActivityFrame.activityList.size(); i++) {
				ActivityFrame.activityList.get(i).finish();
			}
			startActivity(intent);
			break;

		// Each tab case selects its TabHost index, records it in page, hides the pinned strip and
		// restyles both copies of all three labels; the next onScroll or stopScroll decides again
		// whether the pinned strip should show.
		case R.id.ll_course:
			tabHost.setCurrentTab(0);
			page = 0;
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_course_num.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_course_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_course_num_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_collection.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_num.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_collection_top.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_collection_num_top.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_homework.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num_top.setTextColor(getResources().getColor(
					R.color.gray));
			v_course.setVisibility(View.VISIBLE);
			v_course_top.setVisibility(View.VISIBLE);
			v_collection.setVisibility(View.GONE);
			v_collection_top.setVisibility(View.GONE);
			v_homework.setVisibility(View.GONE);
			v_homework_top.setVisibility(View.GONE);
			break;
		// Index 2 is the favorite tab; index 1 is skipped because no header label selects it.
		case R.id.ll_collection:
			tabHost.setCurrentTab(2);
			page = 2;
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num.setTextColor(getResources().getColor(R.color.gray));
			tv_course_top.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num_top.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_collection
					.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_collection_num.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_collection_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_collection_num_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_homework.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num_top.setTextColor(getResources().getColor(
					R.color.gray));
			v_course.setVisibility(View.GONE);
			v_course_top.setVisibility(View.GONE);
			v_collection.setVisibility(View.VISIBLE);
			v_collection_top.setVisibility(View.VISIBLE);
			v_homework.setVisibility(View.GONE);
			v_homework_top.setVisibility(View.GONE);
			break;
		// Index 3 is the homework tab, the only one whose content container is also given a grey
		// background in bindDada.
		case R.id.ll_homework:
			tabHost.setCurrentTab(3);
			page = 3;
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num.setTextColor(getResources().getColor(R.color.gray));
			tv_course_top.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num_top.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_collection.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_num.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_collection_top.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_collection_num_top.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_homework
					.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_num.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_homework_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_homework_num_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			v_course.setVisibility(View.GONE);
			v_course_top.setVisibility(View.GONE);
			v_collection.setVisibility(View.GONE);
			v_collection_top.setVisibility(View.GONE);
			v_homework.setVisibility(View.VISIBLE);
			v_homework_top.setVisibility(View.VISIBLE);
			break;
		// The pinned-strip cases do exactly what the matching in-page cases above do, so a change
		// to one should be mirrored in its twin.
		case R.id.ll_course_top:
			tabHost.setCurrentTab(0);
			page = 0;
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_course_num.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_course_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_course_num_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_collection.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_num.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_collection_top.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_collection_num_top.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_homework.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num_top.setTextColor(getResources().getColor(
					R.color.gray));
			v_course.setVisibility(View.VISIBLE);
			v_course_top.setVisibility(View.VISIBLE);
			v_collection.setVisibility(View.GONE);
			v_collection_top.setVisibility(View.GONE);
			v_homework.setVisibility(View.GONE);
			v_homework_top.setVisibility(View.GONE);
			break;
		case R.id.ll_collection_top:
			tabHost.setCurrentTab(2);
			page = 2;
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num.setTextColor(getResources().getColor(R.color.gray));
			tv_course_top.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num_top.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_collection
					.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_collection_num.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_collection_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_collection_num_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_homework.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num_top.setTextColor(getResources().getColor(
					R.color.gray));
			v_course.setVisibility(View.GONE);
			v_course_top.setVisibility(View.GONE);
			v_collection.setVisibility(View.VISIBLE);
			v_collection_top.setVisibility(View.VISIBLE);
			v_homework.setVisibility(View.GONE);
			v_homework_top.setVisibility(View.GONE);
			break;
		case R.id.ll_homework_top:
			tabHost.setCurrentTab(3);
			page = 3;
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num.setTextColor(getResources().getColor(R.color.gray));
			tv_course_top.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num_top.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_collection.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_num.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_collection_top.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_collection_num_top.setTextColor(getResources()
					.getColor(R.color.gray));
			tv_homework
					.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_num.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_homework_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_homework_num_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			v_course.setVisibility(View.GONE);
			v_course_top.setVisibility(View.GONE);
			v_collection.setVisibility(View.GONE);
			v_collection_top.setVisibility(View.GONE);
			v_homework.setVisibility(View.VISIBLE);
			v_homework_top.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onScroll(int scrollY) {
		// Runs on every scroll step. When slot 1 of the tab strip's location falls below slot 1
		// plus slot 3 of iv_draft plus iv_draft's bottom margin, the pinned strip is shown and
		// flag set; otherwise both are reset.
		loc = Utils.getLocation(ll_tab);
		loc_rl_top = Utils.getLocation(iv_draft);
		// 顶部要将margin考虑在里面//注意
		int margin = ((RelativeLayout.LayoutParams) iv_draft.getLayoutParams()).bottomMargin;
		if (loc[1] < loc_rl_top[1] + loc_rl_top[3] + margin) {
			ll_tab_top.setVisibility(View.VISIBLE);
			flag = true;
		} else {
			ll_tab_top.setVisibility(View.GONE);
			flag = false;
		}
		// The pinned follow and fan labels appear only once slot 1 of the tab strip's location
		// exceeds slot 1 plus slot 3 of tv_fensi's location.
		int[] loc_fans = Utils.getLocation(tv_fensi);
		if (loc[1] > loc_fans[1] + loc_fans[3]) {
			tv_fensi_top.setVisibility(View.VISIBLE);
			tv_guanzhu_top.setVisibility(View.VISIBLE);
		} else {
			tv_fensi_top.setVisibility(View.GONE);
			tv_guanzhu_top.setVisibility(View.GONE);
		}
		int[] loc_touxiang = Utils.getLocation(iv_touxiang);
		// The avatar uses an extra 90 pixels beyond its own slot 1 plus slot 3 before the pinned
		// avatar, message and search icons appear; the pinned expert badge shows only when
		// personal's expert value is exactly "1", but it is hidden in every case of the else
		// branch.
		if (loc[1] > loc_touxiang[1] + loc_touxiang[3] + 90) {
			iv_touxiang_top.setVisibility(View.VISIBLE);
			iv_new_top.setVisibility(View.VISIBLE);
			iv_search_top.setVisibility(View.VISIBLE);
			if (personal != null && personal.getExpert() != null
					&& personal.getExpert().equals("1")) {
				iv_daren_top.setVisibility(View.VISIBLE);
			}
		} else {
			iv_touxiang_top.setVisibility(View.GONE);
			iv_daren_top.setVisibility(View.GONE);
			iv_new_top.setVisibility(View.GONE);
			iv_search_top.setVisibility(View.GONE);
		}
		// 滚动到底部
		int[] loc_sl = Utils.getLocation(vvv);
		View c = sl.getChildAt(0);
		int h = c.getMeasuredHeight();
		if (loc_sl[1] + h < height * 2) {
			// Tab 0 and tab 3 check both the remaining-pages condition and their loading flag
			// before creating a task; tab 2 checks only isLoading_c and leaves the page check to
			// the task itself; tab 1 loads nothing.
			switch (tabHost.getCurrentTab()) {
			case 0:
				if ((pageIndex * pageSize < maxPageIndex || maxPageIndex == 0)
						&& !isLoading) {
					AsyncSelectCourse asyncSelectCourse = new AsyncSelectCourse(
							false);
					asyncSelectCourse.execute();
				}
				break;
			case 2:
				if (!isLoading_c) {
					AsyncSelectCourseListByFavorite asyncSelectCourseListByFavorite = new AsyncSelectCourseListByFavorite(
							false);
					asyncSelectCourseListByFavorite.execute();
				}
				break;
			case 3:
				if ((pageIndex_h * pageSize_h < maxPageIndex_h || maxPageIndex_h == 0)
						&& !isLoading_h) {
					AsyncHomeworksFirst asyncSelectHomework = new AsyncHomeworksFirst(
							false);
					asyncSelectHomework.execute();
				}
			default:
				break;
			}
		}
	}

	@Override
	public void myOnInterceptTouchEvent(MotionEvent ev) {
		if (flag) {
			// 只有展示头布局的时候才做拦截处理
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void stopScroll() {
		// Repeats the three visibility rules of onScroll without the page loading, so the pinned
		// views match the final position once scrolling stops.
		int[] loc = Utils.getLocation(ll_tab);
		int[] loc_rl_top = Utils.getLocation(iv_draft);
		// 顶部要将margin考虑在里面//注意
		int margin = ((RelativeLayout.LayoutParams) iv_draft.getLayoutParams()).bottomMargin;
		if (loc[1] < loc_rl_top[1] + loc_rl_top[3] + margin) {
			ll_tab_top.setVisibility(View.VISIBLE);
			flag = true;
		} else {
			ll_tab_top.setVisibility(View.GONE);
			flag = false;
		}
		int[] loc_fans = Utils.getLocation(tv_fensi);
		if (loc[1] > loc_fans[1] + loc_fans[3]) {
			tv_fensi_top.setVisibility(View.VISIBLE);
			tv_guanzhu_top.setVisibility(View.VISIBLE);
		} else {
			tv_fensi_top.setVisibility(View.GONE);
			tv_guanzhu_top.setVisibility(View.GONE);
		}
		int[] loc_touxiang = Utils.getLocation(iv_touxiang);
		if (loc[1] > loc_touxiang[1] + loc_touxiang[3] + 90) {
			iv_touxiang_top.setVisibility(View.VISIBLE);
			iv_new_top.setVisibility(View.VISIBLE);
			iv_search_top.setVisibility(View.VISIBLE);
			if (personal != null && personal.getExpert() != null
					&& personal.getExpert().equals("1")) {
				iv_daren_top.setVisibility(View.VISIBLE);
			}
		} else {
			iv_touxiang_top.setVisibility(View.GONE);
			iv_daren_top.setVisibility(View.GONE);
			iv_new_top.setVisibility(View.GONE);
			iv_search_top.setVisibility(View.GONE);
		}
	}

	// 异步操作
	// 选择教程信息
	class AsyncSelectCourse extends AsyncTask<String, Void, String> {
		/**
		 * Fetches one page of the user's own courses into s_courses in the background, then merges
		 * it into courses on the main thread.
		 */
		BufferedReader reader; // 在Http读取流
		List<ModelCourse> s_courses;
		/**
		 * errorCode stays 0 if the request or parsing throws, which sends onPostExecute to the
		 * error toast; with errorMessage still empty the toast shows the fixed network text.
		 */
		int errorCode = 0;
		String errorMessage = "";
		/**
		 * True replaces the list (the refresh after a profile fetch clears courses first); false
		 * appends the page for scroll loading.
		 */
		boolean mFlag = false;

		public AsyncSelectCourse(boolean flag) {
			mFlag = flag;
		}

		@Override
		protected void onPreExecute() {
			Log.i("iii", "pageIndex--" + pageIndex);

			Log.i("iii", "maxPageIndex--" + maxPageIndex);

			// isLoading is raised only when another page remains; when the condition fails,
			// doInBackground and onPostExecute skip their work as well and the task ends with no
			// effect.
			if (pageIndex * pageSize < maxPageIndex || maxPageIndex == 0) {
				isLoading = true;
			}

		}

		@Override
		protected String doInBackground(String... params) {
			// maxPageIndex holds the server's resultCount, a total item count, so with 30 items
			// and pageSize 12, requests go out at pageIndex 0, 1 and 2 (0, 12, 24 < 30) and stop
			// at 3 (36). A count of 0, before the first reply or from the server, also lets a
			// request through.
			if (pageIndex * pageSize < maxPageIndex || maxPageIndex == 0) {
				// 定义调用WEB服务
				HttpParams httpParams = new BasicHttpParams(); // 设置连接超时和Socket超时
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000); // 设置连接超时
				HttpConnectionParams.setSoTimeout(httpParams, 5000); // 设置Socket超时
				HttpClient client = new DefaultHttpClient(httpParams);
				HttpPost post = new HttpPost();
				try {
					post.setURI(new URI(url_course));
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					// The shared request parameters are added first, then the paging fields.
					Utils.initHttp(pairs, ActivityPersonalNew.this);
					pairs.add(new BasicNameValuePair("pageIndex", pageIndex
							+ ""));
					pairs.add(new BasicNameValuePair("pageSize", pageSize + ""));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							pairs, "UTF-8");
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					reader = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					// The list is created before errorCode is read, so whenever errorCode ends up
					// 9000 the list is non-null, even if the results array is missing and parsing
					// stops there.
					s_courses = new ArrayList<ModelCourse>();
					JSONObject jsonObject = new JSONObject(sb.toString());
					errorMessage = Utils.getErrorMessage(jsonObject);
					JSONObject jsondata = HttpClientUtils.parseJSONSObject(
							jsonObject, "data");
					maxPageIndex = HttpClientUtils.parseJSONInt(jsondata,
							"resultCount");
					// Unlike the favorite and homework loaders, this one takes pageIndex from the
					// server reply, and onPostExecute then adds 1 to that echoed value.
					pageIndex = HttpClientUtils
							.parseJSONInt(jsondata, "pageIndex");
					errorCode = HttpClientUtils.parseJSONInt(jsonObject,
							"errorCode");
					// The results array is read from the top-level object, not from data, where
					// resultCount and pageIndex live.
					JSONArray array = jsonObject.getJSONArray("results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						ModelCourse course = new ModelCourse();
						course.setId(HttpClientUtils.parseJSONInt(object,
								"id"));
						course.setExpert(HttpClientUtils.parseJSONString(
								object, "expert"));
						course.setUid(HttpClientUtils.parseJSONInt(object,
								"uid"));
						course.setStatus(HttpClientUtils.parseJSONString(
								object, "status"));
						course.setViews(HttpClientUtils.parseJSONInt(object,
								"views"));
						course.setLikes(HttpClientUtils.parseJSONInt(object,
								"likes"));
						course.setFavorites(HttpClientUtils
								.parseJSONInt(object, "favorites"));
						course.setCourseNum(HttpClientUtils.parseJSONInt(
								object, "courseNum"));
						course.setFansNum(HttpClientUtils.parseJSONInt(
								object, "fansNum"));
						course.setComments(HttpClientUtils.parseJSONInt(
								object, "comments"));
						course.setTitle(HttpClientUtils.parseJSONString(object,
								"title"));
						course.setIntro(HttpClientUtils.parseJSONString(object,
								"intro"));
						course.setImgurl(HttpClientUtils.parseJSONString(
								object, "imgurl"));
						course.setCreateTime(HttpClientUtils
								.parseJSONString(object, "createTime"));
						course.setHeadimgurl(HttpClientUtils
								.parseJSONString(object, "headimgurl"));
						course.setNickname(HttpClientUtils.parseJSONString(
								object, "nickname"));
						s_courses.add(course);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// A new client is built per task and its connection manager is shut down in
					// finally, so the connection is released after success and failure alike.
					client.getConnectionManager().shutdown();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The guard is checked again with the values the background step just stored, and
			// isLoading is reset only inside it.
			if (pageIndex * pageSize < maxPageIndex || maxPageIndex == 0) {
				if (errorCode == 9000) {
					pageIndex++;
					if (mFlag) {
						courses.clear();
					}
					courses.addAll(s_courses);
					if (courses.size() != 0) {
						// Pads a short list with blank ModelCourse entries up to 12, matching
						// pageSize; e.g. 5 courses gain 7 placeholders. An empty result adds
						// nothing and builds no waterfall.
						if (courses.size() < 12) {
							for (int i = courses.size(); i < 12; i++) {
								courses.add(new ModelCourse(0, "", 0, "", "", 0,
										0, 0, 0, 0, 0, "", "", "", "", "", 0, 0));
							}
						}
						// The waterfall is built once over the courses list, replacing llCourse's
						// children; later pages only call notifyDataSetChanged. CourseDialogs(1)
						// makes its delete prompt remove courses.
						if (cwf == null) {
							cwf = new CourseWaterFall(
									ActivityPersonalNew.this, courses, width,
									true);
							llCourse.removeAllViews();
							llCourse.addView(cwf);
							cwf.setPositionCacheNum(18);
							cwf.setOppositeCacheNum(18);
							cwf.setMyDialog(new CourseDialogs(1));
						}
						cwf.notifyDataSetChanged();
					}
				} else if (errorCode == 2000) {
					startActivity(new Intent(ActivityPersonalNew.this,
							ActivityLogin.class).putExtra("type", 1));
					finish();
				} else {
					if (errorMessage.equals("")) {
						Toast.makeText(ActivityPersonalNew.this, "请检查网络",
								200).show();
					} else {
						Toast.makeText(ActivityPersonalNew.this, errorMessage,
								200).show();
					}
				}
				isLoading = false;
			}

		}

	}

	// 收藏信息
	class AsyncSelectCourseListByFavorite extends
			AsyncTask<String, Void, String> {
		/**
		 * Same flow as AsyncSelectCourse for the favorites tab, except that pageIndex_c is never
		 * taken from the server and only grows by one per successful page.
		 */
		BufferedReader reader; // 在Http读取流
		List<ModelCourse> s_courses_c;
		int errorCode = 0;
		String errorMessage = "";
		boolean mFlag = false;

		/**
		 * true clears courses_c before the new page is added; false appends to it.
		 */
		public AsyncSelectCourseListByFavorite(boolean flag) {
			mFlag = flag;
		}

		@Override
		protected void onPreExecute() {
			// With resultCount 30: pages 0, 1 and 2 load (0, 12 and 24 are under 30), then
			// pageIndex_c reaches 3 and 36 stops further requests.
			if (pageIndex_c * pageSize_c < maxPageIndex_c
					|| maxPageIndex_c == 0) {
				isLoading_c = true;
			}

		}

		@Override
		protected String doInBackground(String... params) {
			if (pageIndex_c * pageSize_c < maxPageIndex_c
					|| maxPageIndex_c == 0) {
				// 定义调用WEB服务
				HttpParams httpParams = new BasicHttpParams(); // 设置连接超时和Socket超时
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000); // 设置连接超时
				HttpConnectionParams.setSoTimeout(httpParams, 5000); // 设置Socket超时
				HttpClient client = new DefaultHttpClient(httpParams);
				HttpPost post = new HttpPost();
				try {
					post.setURI(new URI(url_favorite));
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					Utils.initHttp(pairs, ActivityPersonalNew.this);
					pairs.add(new BasicNameValuePair("pageIndex", pageIndex_c
							+ ""));
					pairs.add(new BasicNameValuePair("pageSize", pageSize_c
							+ ""));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							pairs, "UTF-8");
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					reader = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}

					// Created before errorCode is parsed, for the same reason as in
					// AsyncSelectCourse.
					s_courses_c = new ArrayList<ModelCourse>();
					JSONObject jsonObject = new JSONObject(sb.toString());
					errorCode = HttpClientUtils.parseJSONInt(jsonObject,
							"errorCode");
					errorMessage = Utils.getErrorMessage(jsonObject);
					JSONObject jsondata = HttpClientUtils.parseJSONSObject(
							jsonObject, "data");
					maxPageIndex_c = HttpClientUtils.parseJSONInt(jsondata,
							"resultCount");
					JSONArray array = jsonObject.getJSONArray("results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						ModelCourse course = new ModelCourse();

						course.setId(HttpClientUtils.parseJSONInt(object,
								"id"));
						course.setExpert(HttpClientUtils.parseJSONString(
								object, "expert"));
						course.setStatus(HttpClientUtils.parseJSONString(
								object, "status"));
						course.setUid(HttpClientUtils.parseJSONInt(object,
								"uid"));
						course.setViews(HttpClientUtils.parseJSONInt(object,
								"views"));
						course.setLikes(HttpClientUtils.parseJSONInt(object,
								"likes"));
						course.setFavorites(HttpClientUtils
								.parseJSONInt(object, "favorites"));
						course.setCourseNum(HttpClientUtils.parseJSONInt(
								object, "courseNum"));
						course.setFansNum(HttpClientUtils.parseJSONInt(
								object, "fansNum"));
						course.setComments(HttpClientUtils.parseJSONInt(
								object, "comments"));
						course.setTitle(HttpClientUtils.parseJSONString(object,
								"title"));
						course.setIntro(HttpClientUtils.parseJSONString(object,
								"intro"));
						course.setImgurl(HttpClientUtils.parseJSONString(
								object, "imgurl"));
						course.setCreateTime(HttpClientUtils
								.parseJSONString(object, "createTime"));
						course.setHeadimgurl(HttpClientUtils
								.parseJSONString(object, "headimgurl"));
						course.setNickname(HttpClientUtils.parseJSONString(
								object, "nickname"));

						s_courses_c.add(course);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("iii", "pageIndex_c---" + pageIndex_c);
			if (pageIndex_c * pageSize_c < maxPageIndex_c
					|| maxPageIndex_c == 0) {
				if (errorCode == 9000) {
					pageIndex_c++;
					if (mFlag) {
						courses_c.clear();
					}
					courses_c.addAll(s_courses_c);
					if (courses_c.size() != 0) {
						// Padding to 12 with blank entries works as for courses; e.g. 1 favorite
						// gains 11 placeholders.
						if (courses_c.size() < 12) {
							for (int i = courses_c.size(); i < 12; i++) {
								courses_c.add(new ModelCourse(0, "", 0, "", "",
										0, 0, 0, 0, 0, 0, "", "", "", "", "", 0,
										0));
							}
						}
						Log.i("iii", "courses_c.size()---" + courses_c.size());
						// Built once over courses_c; CourseDialogs(2) makes its delete prompt
						// remove a favorite instead of a course.
						if (fwf == null) {
							fwf = new CourseWaterFall(ActivityPersonalNew.this,
									courses_c, width, true);
							llFavorite.removeAllViews();
							llFavorite.addView(fwf);
							fwf.setPositionCacheNum(18);
							fwf.setOppositeCacheNum(18);
							fwf.setMyDialog(new CourseDialogs(2));
						}
						fwf.notifyDataSetChanged();
					}
				} else if (errorCode == 2000) {
					startActivity(new Intent(ActivityPersonalNew.this,
							ActivityLogin.class).putExtra("type", 1));
					finish();
				} else {
					if (errorMessage.equals("")) {
						Toast.makeText(ActivityPersonalNew.this, "请检查网络",
								200).show();
					} else {
						Toast.makeText(ActivityPersonalNew.this, errorMessage,
								200).show();
					}
				}
				// Lowered only inside the guard, like isLoading in the course loader.
				isLoading_c = false;
			}

		}
	}

	// 作业信息
	class AsyncHomeworksFirst extends AsyncTask<String, Void, String> {

		/**
		 * Loads the user's homework pages, filtered by authorId, into homeworks and an
		 * ImageWaterFall; paging follows the favorite loader, with pageIndex_h advanced locally.
		 */
		BufferedReader reader; // 在Http读取流
		List<ModelHomeworkP> s_homeworks;
		int errorCode = 0;
		String errorMessage = "";
		boolean mFlag = false;

		/**
		 * true clears homeworks before the page is added; false appends to it.
		 */
		public AsyncHomeworksFirst(boolean flag) {
			mFlag = flag;
		}

		@Override
		protected void onPreExecute() {
			if (pageIndex_h * pageSize_h < maxPageIndex_h
					|| maxPageIndex_h == 0) {
				isLoading_h = true;
			}

		}

		@Override
		protected String doInBackground(String... params) {
			if (pageIndex_h * pageSize_h < maxPageIndex_h
					|| maxPageIndex_h == 0) {
				// 定义调用WEB服务
				HttpParams httpParams = new BasicHttpParams(); // 设置连接超时和Socket超时
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000); // 设置连接超时
				HttpConnectionParams.setSoTimeout(httpParams, 5000); // 设置Socket超时
				HttpClient client = new DefaultHttpClient(httpParams);
				HttpPost post = new HttpPost();
				try {
					post.setURI(new URI(url_homework));
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					Utils.initHttp(pairs, ActivityPersonalNew.this);
					pairs.add(new BasicNameValuePair("pageIndex", pageIndex_h
							+ ""));
					pairs.add(new BasicNameValuePair("pageSize", pageSize_h
							+ ""));
					// Besides paging, this request sends authorId from userId, so a userId of 0
					// asks for author 0.
					pairs.add(new BasicNameValuePair("authorId", userId + ""));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							pairs, "UTF-8");
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					reader = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}

					// Created before errorCode is parsed, as in the other list loaders.
					s_homeworks = new ArrayList<ModelHomeworkP>();
					JSONObject jsonObject = new JSONObject(sb.toString());
					errorMessage = Utils.getErrorMessage(jsonObject);
					JSONObject jsondata = HttpClientUtils.parseJSONSObject(
							jsonObject, "data");
					maxPageIndex_h = HttpClientUtils.parseJSONInt(jsondata,
							"resultCount");
					errorCode = HttpClientUtils.parseJSONInt(jsonObject,
							"errorCode");
					JSONArray array = jsonObject.getJSONArray("results");

					for (int i = 0; i < array.length(); i++) {
						JSONObject jb = array.getJSONObject(i);
						ModelHomeworkP homework = new ModelHomeworkP();
						homework.setExpert(HttpClientUtils.parseJSONString(jb,
								"expert"));
						homework.setViews(HttpClientUtils.parseJSONInt(jb,
								"views"));
						homework.setLikes(HttpClientUtils.parseJSONInt(jb,
								"likes"));
						homework.setComments(HttpClientUtils.parseJSONInt(jb,
								"comments"));
						homework.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
						homework.setId(HttpClientUtils.parseJSONInt(jb, "id"));
						homework.setTitle(HttpClientUtils.parseJSONString(jb,
								"title"));
						homework.setIntro(HttpClientUtils.parseJSONString(jb,
								"intro"));
						homework.setImgurl(HttpClientUtils.parseJSONString(jb,
								"imgurl"));
						homework.setNickname(HttpClientUtils.parseJSONString(
								jb, "nickname"));
						homework.setHeadimgurl(HttpClientUtils
								.parseJSONString(jb, "headimgurl"));
						s_homeworks.add(homework);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (pageIndex_h * pageSize_h < maxPageIndex_h
					|| maxPageIndex_h == 0) {
				if (errorCode == 9000) {
					pageIndex_h++;
					if (mFlag) {
						homeworks.clear();
					}
					homeworks.addAll(s_homeworks);
					// Pads only a non-empty list, e.g. 4 homeworks gain 8 blank ModelHomeworkP
					// entries; the separate size check below then decides whether the waterfall is
					// built or refreshed.
					if (homeworks.size() > 0 && homeworks.size() < 12) {
						for (int i = homeworks.size(); i < 12; i++) {
							homeworks.add(new ModelHomeworkP(0, 0, 0, 0, 0, 0,
									0, "", "", "", "", "", "", "", "", "",
									null, null, 0, 0, 0));
						}
					}
					if (homeworks.size() != 0) {
						// Built once over homeworks, replacing llContent's children, with
						// MyDialogs handling delete prompts for homework items.
						if (iwf == null) {

							iwf = new ImageWaterFall(ActivityPersonalNew.this,
									homeworks);
							llContent.removeAllViews();
							llContent.addView(iwf);
							iwf.setPositionCacheNum(18);
							iwf.setOppositeCacheNum(18);
							iwf.setMyDialog(new MyDialogs());
						}
						iwf.notifyDataSetChanged();
					}
				} else if (errorCode == 2000) {
					startActivity(new Intent(ActivityPersonalNew.this,
							ActivityLogin.class).putExtra("type", 1));
					finish();
				} else {
					if (errorMessage.equals("")) {
						Toast.makeText(ActivityPersonalNew.this, "请检查网络",
								200).show();
					} else {
						Toast.makeText(ActivityPersonalNew.this, errorMessage,
								200).show();
					}
				}
				isLoading_h = false;
			}

		}

	}

	// 获取个人信息
	class AsyncGetUserInfoe extends AsyncTask<String, Void, String> {
		BufferedReader reader; // 在Http读取流
		/**
		 * Keeps the dialog opened in onPreExecute so this task dismisses its own dialog even if
		 * showSendingDialog runs again meanwhile.
		 */
		SelectDialog mDialog;
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected void onPreExecute() {
			showSendingDialog();
			mDialog = dialogs;
		}

		@Override
		protected String doInBackground(String... params) {
			// 定义调用WEB服务
			HttpParams httpParams = new BasicHttpParams(); // 设置连接超时和Socket超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000); // 设置连接超时
			HttpConnectionParams.setSoTimeout(httpParams, 5000); // 设置Socket超时
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url_personal));
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				Utils.initHttp(pairs, ActivityPersonalNew.this);
				pairs.add(new BasicNameValuePair("uid", userId + ""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
						"UTF-8");
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				errorMessage = Utils.getErrorMessage(jsonObject);
				JSONObject jsondata = HttpClientUtils.parseJSONSObject(
						jsonObject, "data");
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");
				// Fields are written into the shared personal object on the background thread
				// before errorCode is checked, so a failed reply can still overwrite parts of it.
				personal.setCourseNum(HttpClientUtils.parseJSONInt(jsondata,
						"courseNum"));
				personal.setId(HttpClientUtils.parseJSONInt(jsondata, "id"));
				personal.setHomeWorkNum(HttpClientUtils.parseJSONInt(jsondata,
						"homeWorkNum"));
				personal.setFansNum(HttpClientUtils.parseJSONInt(jsondata,
						"fansNum"));
				personal.setFavoriteNum(HttpClientUtils.parseJSONInt(jsondata,
						"favoriteNum"));
				personal.setStarNum(HttpClientUtils.parseJSONInt(jsondata,
						"starNum"));
				personal.setSex(HttpClientUtils.parseJSONString(jsondata,
						"sex"));
				personal.setNickname(HttpClientUtils.parseJSONString(jsondata,
						"nickname"));
				personal.setMobile(HttpClientUtils.parseJSONString(jsondata,
						"mobile"));
				personal.setHeadimgurl(HttpClientUtils.parseJSONString(
						jsondata, "headimgurl"));
				personal.setIntro(HttpClientUtils.parseJSONString(jsondata,
						"intro"));
				personal.setExpert(HttpClientUtils.parseJSONString(jsondata,
						"expert"));
				personal.setUserPerfect(HttpClientUtils.parseJSONString(
						jsondata, "userPerfect"));
				personal.setUserSkilled(HttpClientUtils.parseJSONString(
						jsondata, "userSkilled"));
				personal.setNewFansCount(HttpClientUtils.parseJSONInt(
						jsondata, "newFansCount"));
				personal.setNewMessageCount(HttpClientUtils.parseJSONInt(
						jsondata, "newMessageCount"));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On success the profile is persisted, shown, and all three lists are reloaded; on
			// code 2000 sss is set to 1 before login; the dialog is dismissed after every branch.
			if (errorCode == 9000) {
				isGetUserInfo = true;
				// Writes the fresh profile into preferences, including userId from the reply, so
				// other screens can read it without a new request.
				SharedPreferences.Editor localEditor = sharedPreferences.edit();
				localEditor.putString("sex", personal.getSex());
				localEditor.putBoolean("isGetUserInfo", true);
				localEditor.putString("nickname", personal.getNickname());
				localEditor.putString("mobile", personal.getMobile());
				localEditor.putString("headimgurl", personal.getHeadimgurl());
				localEditor.putString("intro", personal.getIntro());
				localEditor.putString("expert", personal.getExpert());
				localEditor.putString("userPerfect", personal.getUserPerfect());
				localEditor
						.putString("userSkilled", personal.getUserSkilled());
				localEditor.putInt("userId", personal.getId());
				localEditor.putInt("courseNum", personal.getCourseNum());
				localEditor.putInt("homeWorkNum", personal.getHomeWorkNum());
				localEditor.putInt("fansNum", personal.getFansNum());
				localEditor.putInt("starNum", personal.getStarNum());
				localEditor.putInt("favoriteNum", personal.getFavoriteNum());
				localEditor.putInt("newFansCount", personal.getNewFansCount());
				localEditor.putInt("newMessageCount",
						personal.getNewMessageCount());

				localEditor.commit();

				// 显示个人信息
				tv_course_num.setText(personal.getCourseNum() + "");
				tv_course_num_top.setText(personal.getCourseNum() + "");
				tv_collection_num.setText(personal.getFavoriteNum() + "");
				tv_collection_num_top.setText(personal.getFavoriteNum() + "");
				tv_homework_num.setText(personal.getHomeWorkNum() + "");
				tv_homework_num_top.setText(personal.getHomeWorkNum() + "");
				tv_guanzhu_top.setText("关注" + personal.getStarNum());
				tv_guanzhu.setText("关注" + personal.getStarNum());
				tv_fensi_top.setText("粉丝" + personal.getFansNum());
				tv_fensi.setText("粉丝" + personal.getFansNum());
				tv_personal.setText(personal.getIntro());
				// The new-fan and new-message markers show only for counts above 0.
				if (personal.getNewFansCount() > 0) {
					iv_new_info.setVisibility(View.VISIBLE);
				} else {
					iv_new_info.setVisibility(View.GONE);
				}
				if (personal.getNewMessageCount() > 0) {
					iv_news.setVisibility(View.VISIBLE);
				} else {
					iv_news.setVisibility(View.GONE);
				}
				// An empty nickname falls back to a label built from the user id; a null nickname
				// would throw here.
				if (!personal.getNickname().equals("")) {
					tv_nickname.setText(personal.getNickname());
				} else {
					tv_nickname.setText("用户(" + personal.getId() + ")");
				}
				// 1--男 2--女
				if (personal.getSex().equals("1")) {
					iv_sex.setBackgroundResource(R.drawable.sex_boy);
				} else if (personal.getSex().equals("2")) {
					iv_sex.setBackgroundResource(R.drawable.sex_girl);
				}
				// 0--非达人 1--达人
				if (personal.getExpert().endsWith("0")) {
					iv_daren.setVisibility(View.GONE);
					iv_daren_top.setVisibility(View.GONE);
				} else if (personal.getExpert().endsWith("1")) {
					iv_daren.setVisibility(View.VISIBLE);
					iv_daren_top.setVisibility(View.VISIBLE);
				}
				// 展示圆角头像
				if (isFirst) {
					String url = personal.getHeadimgurl();
					iv_touxiang.setBackgroundDrawable(null);
					imageLoader.displayImage(url, iv_touxiang, options_head);
					iv_touxiang_top.setBackgroundDrawable(null);
					imageLoader
							.displayImage(url, iv_touxiang_top, options_head);
					// 用头像生成模糊背景
					imageLoader.loadImage(personal.getHeadimgurl(),
							new MyImageLoadingListener());

				}

				// 重新加载教程、收藏和作业列表
				pageIndex = 0;
				maxPageIndex = 0;
				pageIndex_c = 0;
				maxPageIndex_c = 0;
				pageIndex_h = 0;
				maxPageIndex_h = 0;
				AsyncSelectCourse asyncSelectCourse = new AsyncSelectCourse(
						true);
				asyncSelectCourse.execute();
				AsyncSelectCourseListByFavorite asyncSelectCourseListByFavorite = new AsyncSelectCourseListByFavorite(
						true);
				asyncSelectCourseListByFavorite.execute();
				AsyncHomeworksFirst asyncSelectHomework = new AsyncHomeworksFirst(
						true);
				asyncSelectHomework.execute();
				// Set after the three loaders start, so the avatar block above runs only once per
				// activity instance.
				isFirst = false;
			} else if (errorCode == 2000) {
				startActivity(new Intent(ActivityPersonalNew.this,
						ActivityLogin.class).putExtra("type", 1));
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("sss", 1);
				editor.commit();
				finish();
			} else {
				if (errorMessage.equals("")) {
					Toast.makeText(ActivityPersonalNew.this, "请检查网络", 200)
							.show();
				} else {
					Toast.makeText(ActivityPersonalNew.this, errorMessage, 200)
							.show();
				}
			}
			mDialog.dismiss();
		}
	}

	// 上传头像
	class AsyncUpLaod extends AsyncTask<String, Void, String> {
		/**
		 * Stays "false" unless every field of the upload reply was parsed; onPostExecute compares
		 * against this string.
		 */
		String result = "false";
		String mImageName;

		public AsyncUpLaod(String imageName) {
			mImageName = imageName;
		}

		@Override
		protected String doInBackground(String... params) {
			List<String> keys = new ArrayList<>();
			List<String> values = new ArrayList<String>();
			keys.add("userId");
			values.add("1");
			File imagefile = new File(mImageName);
			try {
				// UploadUtil.uploadFile sends the file at mImageName to url_upload and returns a
				// JSON string; the progress callback only logs.
				JSONObject object = new JSONObject(UploadUtil.uploadFile(
						imagefile, url_upload, new UpLoadProgress() {

							@Override
							public void upload(long upLen, long totel) {
								Log.i("iii",
										(upLen / totel * 1.0) + "");

							}
						}));
				upLoadPhoto = new ModelUpLoadPhoto();
				upLoadPhoto.setName(object.getString("name"));
				upLoadPhoto.setOriginalName(object.getString("originalName"));
				upLoadPhoto.setUrl(object.getString("url"));
				upLoadPhoto.setSize(object.getInt("size"));
				upLoadPhoto.setType(object.getString("type"));
				upLoadPhoto.setState(object.getString("state"));
				// org.json getString and getInt throw when a key is missing, so result turns
				// "true" only after all six fields are read.
				result = "true";
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {

			// Success chains AsyncUpdateHeaderIcon with the uploaded URL; failure clears upload so
			// the next resume fetches the profile instead of uploading again.
			if (result.equals("true")) {
				AsyncUpdateHeaderIcon asyncUpdateHeaderIcon = new AsyncUpdateHeaderIcon(
						upLoadPhoto.getUrl());
				asyncUpdateHeaderIcon.execute();
				Log.i("iii", "上传完成");
				Log.i("iii", upLoadPhoto.toString());
			} else {
				SharedPreferences.Editor localEditor = sharedPreferences.edit();
				localEditor.putString("upload", "");
				localEditor.commit();
				Toast.makeText(ActivityPersonalNew.this, "请检查网络", 200).show();
			}
		}

	}

	// 异步更新头像地址
	class AsyncUpdateHeaderIcon extends AsyncTask<String, Void, String> {
		/**
		 * Tells the server to use the uploaded URL as the avatar; the constructor argument comes
		 * from AsyncUpLaod's upLoadPhoto.
		 */
		BufferedReader reader; // 在Http读取流
		int errorCode = 0;
		String errorMessage = "";
		String headimgurl;

		public AsyncUpdateHeaderIcon(String headimgurl) {
			this.headimgurl = headimgurl;
		}

		@Override
		protected String doInBackground(String... params) {
			// 定义调用WEB服务
			HttpParams httpParams = new BasicHttpParams(); // 设置连接超时和Socket超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000); // 设置连接超时
			HttpConnectionParams.setSoTimeout(httpParams, 5000); // 设置Socket超时
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url_updateHeaderIcon));
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				Utils.initHttp(pairs, ActivityPersonalNew.this);
				pairs.add(new BasicNameValuePair("headimgurl", headimgurl));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
						"UTF-8");
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				errorMessage = Utils.getErrorMessage(jsonObject);
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On success the uploaded URL, read from upLoadPhoto, becomes headimgurl in
			// preferences and upload is cleared.
			if (errorCode == 9000) {
				Toast.makeText(ActivityPersonalNew.this, "头像更换成功", 200).show();
				// 更改头像成功
				SharedPreferences.Editor localEditor = sharedPreferences.edit();
				localEditor.putString("headimgurl", upLoadPhoto.getUrl());
				localEditor.putString("upload", "");
				localEditor.commit();
			} else if (errorCode == 2000) {
				startActivity(new Intent(ActivityPersonalNew.this,
						ActivityLogin.class).putExtra("type", 1));
				finish();
			} else {
				// Other failures clear upload so the next resume fetches the profile instead of
				// retrying the update.
				SharedPreferences.Editor localEditor = sharedPreferences.edit();
				localEditor.putString("upload", "");
				localEditor.commit();
				if (errorMessage.equals("")) {
					Toast.makeText(ActivityPersonalNew.this, "请检查网络", 200)
							.show();
				} else {
					Toast.makeText(ActivityPersonalNew.this, errorMessage, 200)
							.show();
				}
			}
		}
	}

	// 作品删除
	class AsyncDeleteHomework extends AsyncTask<Integer, Void, Integer> {
		int errorCode = 0;
		String errorMessage = "";
		int pos;
		View view;
		int homeworkId;

		/**
		 * pos is the item's index in homeworks when the prompt was confirmed; the id is read here
		 * on the main thread, before the request starts.
		 */
		public AsyncDeleteHomework(int pos, View view) {
			super();
			this.pos = pos;
			this.view = view;
			this.homeworkId = homeworks.get(pos).getId();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// 定义调用WEB服务
			HttpParams httpParams = new BasicHttpParams(); // 设置连接超时和Socket超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000); // 设置连接超时
			HttpConnectionParams.setSoTimeout(httpParams, 5000); // 设置Socket超时
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url_deleteHomeWork));
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				Utils.initHttp(pairs, ActivityPersonalNew.this);
				pairs.add(new BasicNameValuePair("homeworkId", homeworkId + ""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
						"UTF-8");
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				errorMessage = Utils.getErrorMessage(jsonObject);
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			// Returns errorCode, which is 0 when the request or parsing threw, so onPostExecute
			// takes the toast branch.
			return errorCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// On success the item at pos is removed, the waterfall refreshed and the homework
			// count lowered by 1 in both labels; below 3 remaining, the pinned strip is hidden and
			// flag cleared.
			if (result == 9000) {
				homeworks.remove(pos);
				iwf.notifyDataSetChanged();
				personal.setHomeWorkNum(personal.getHomeWorkNum() - 1);
				Toast.makeText(ActivityPersonalNew.this, "删除成功", 200).show();
				tv_homework_num.setText(personal.getHomeWorkNum() + "");
				tv_homework_num_top.setText(personal.getHomeWorkNum() + "");
				if (personal.getHomeWorkNum() < 3) {
					Log.i("iii", "personal.getFavoriteNum()---"
							+ personal.getFavoriteNum());
					ll_tab_top.setVisibility(View.GONE);
					flag = false;
				}
			} else if (errorCode == 2000) {
				startActivity(new Intent(ActivityPersonalNew.this,
						ActivityLogin.class).putExtra("type", 1));
				finish();
			} else {
				if (errorMessage.equals("")) {
					Toast.makeText(ActivityPersonalNew.this, "请检查网络", 200)
							.show();
				} else {
					Toast.makeText(ActivityPersonalNew.this, errorMessage, 200)
							.show();
				}
			}
			// In every branch the tapped view gets a click listener opening
			// ActivityHomeworkDetailed for whatever item is at pos in homeworks when it is tapped.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityPersonalNew.this,
							ActivityHomeworkDetailed.class);
					intent.putExtra("homeworkId", homeworks.get(pos).getId());
					startActivity(intent);
				}
			});

			super.onPostExecute(result);
		}

	}

	// 教程删除
	class AsyncDeleteCourse extends AsyncTask<Integer, Void, Integer> {
		int errorCode = 0;
		String errorMessage = "";
		int pos;
		View view;
		int courseId;

		/**
		 * As in AsyncDeleteHomework, the course id is read from courses at pos on the main thread
		 * when the task is built.
		 */
		public AsyncDeleteCourse(int pos, View view) {
			super();
			this.pos = pos;
			this.view = view;
			this.courseId = courses.get(pos).getId();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// 定义调用WEB服务
			HttpParams httpParams = new BasicHttpParams(); // 设置连接超时和Socket超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000); // 设置连接超时
			HttpConnectionParams.setSoTimeout(httpParams, 5000); // 设置Socket超时
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url_deleteCourse));
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				Utils.initHttp(pairs, ActivityPersonalNew.this);
				pairs.add(new BasicNameValuePair("courseId", courseId + ""));
				Log.i("iii", "pos---" + pos);
				Log.i("iii", "courseId---" + courseId + "");
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
						"UTF-8");
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				errorMessage = Utils.getErrorMessage(jsonObject);
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return errorCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// On success the course count drops by 1 in both labels; below 2 remaining, the pinned
			// strip is hidden and flag cleared.
			if (result == 9000) {
				courses.remove(pos);
				cwf.notifyDataSetChanged();

				personal.setCourseNum(personal.getCourseNum() - 1);
				Toast.makeText(ActivityPersonalNew.this, "删除成功", 200).show();
				tv_course_num.setText(personal.getCourseNum() + "");
				tv_course_num_top.setText(personal.getCourseNum() + "");
				if (personal.getCourseNum() < 2) {
					Log.i("iii", "personal.getFavoriteNum()---"
							+ personal.getFavoriteNum());
					ll_tab_top.setVisibility(View.GONE);
					flag = false;
				}
			} else if (errorCode == 2000) {
				startActivity(new Intent(ActivityPersonalNew.this,
						ActivityLogin.class).putExtra("type", 1));
				finish();
			} else {
				if (errorMessage.equals("")) {
					Toast.makeText(ActivityPersonalNew.this, "请检查网络", 200)
							.show();
				} else {
					Toast.makeText(ActivityPersonalNew.this, errorMessage, 200)
							.show();
				}
			}
			// The view's new click listener looks up courses at pos only when tapped, opening
			// ActivityCourseDetails for the item found there then.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityPersonalNew.this,
							ActivityCourseDetails.class);
					intent.putExtra("courseId", courses.get(pos).getId());
					startActivity(intent);
				}
			});
			super.onPostExecute(result);
		}

	}

	// 取消收藏课程
	class AsyncNoFavoriteCourse extends AsyncTask<String, Void, String> {
		int errorCode = 0;
		String errorMessage = "";
		int pos;
		View view;

		/**
		 * Unlike the other two delete tasks, the favorite's course id is read from courses_c at
		 * pos inside doInBackground, not in the constructor.
		 */
		public AsyncNoFavoriteCourse(int pos, View view) {
			super();
			this.pos = pos;
			this.view = view;
		}

		@Override
		protected String doInBackground(String... params) {
			// 定义调用WEB服务
			HttpParams httpParams = new BasicHttpParams(); // 设置连接超时和Socket超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000); // 设置连接超时
			HttpConnectionParams.setSoTimeout(httpParams, 5000); // 设置Socket超时
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url_noFavoriteCourse));
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				Utils.initHttp(pairs, ActivityPersonalNew.this);
				pairs.add(new BasicNameValuePair("courseId", courses_c.get(pos)
						.getId() + ""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
						"UTF-8");
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");
				// The message is read straight from the errorMessage key instead of through
				// Utils.getErrorMessage as the other tasks do.
				errorMessage = HttpClientUtils.parseJSONString(jsonObject,
						"errorMessage");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On success the favorite count drops by 1 in both labels; below 2 remaining, the
			// pinned strip is hidden and flag cleared.
			if (errorCode == 9000) {
				Toast.makeText(ActivityPersonalNew.this, "已删除该收藏", 200).show();
				courses_c.remove(pos);
				fwf.notifyDataSetChanged();
				personal.setFavoriteNum(personal.getFavoriteNum() - 1);
				tv_collection_num.setText(personal.getFavoriteNum() + "");
				tv_collection_num_top.setText(personal.getFavoriteNum() + "");
				if (personal.getFavoriteNum() < 2) {
					Log.i("iii", "personal.getFavoriteNum()---"
							+ personal.getFavoriteNum());
					ll_tab_top.setVisibility(View.GONE);
					flag = false;
				}
			} else if (errorCode == 2000) {
				startActivity(new Intent(ActivityPersonalNew.this,
						ActivityLogin.class).putExtra("type", 1));
				finish();
			} else {
				if (errorMessage.equals("")) {
					Toast.makeText(ActivityPersonalNew.this, "请检查网络", 200)
							.show();
				} else {
					Toast.makeText(ActivityPersonalNew.this, errorMessage, 200)
							.show();
				}
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityPersonalNew.this,
							ActivityCourseDetails.class);
					intent.putExtra("courseId", courses_c.get(pos).getId());
					startActivity(intent);
				}
			});
			super.onPostExecute(result);
		}

	}

	// Dialog
	private class CourseDialogs implements CourseWaterFall.MyDialog {
		/**
		 * 1 makes the prompt act on courses through AsyncDeleteCourse; 2 acts on courses_c through
		 * AsyncNoFavoriteCourse; other values show a dialog with a title only.
		 */
		int type;

		public CourseDialogs(int type) {
			super();
			this.type = type;
		}

		@Override
		public void showDialog(final View view, final int pos) {
			// The neutral button starts the delete task and the positive button only sets the
			// view's click listener to open the details screen; the task sets the same kind of
			// listener after it finishes.
			builder = new AlertDialog.Builder(ActivityPersonalNew.this);
			builder.setTitle("提示");
			switch (type) {
			case 1:
				builder.setMessage("是否要删除该教程....");
				builder.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AsyncDeleteCourse asyncDeleteCourse = new AsyncDeleteCourse(
										pos, view);
								asyncDeleteCourse.execute();
							}
						});
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								view.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												ActivityPersonalNew.this,
												ActivityCourseDetails.class);
										intent.putExtra("courseId",
												courses.get(pos).getId());
										startActivity(intent);
									}
								});
							}
						});
				break;
			case 2:
				builder.setMessage("是否要删除该收藏....");
				builder.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AsyncNoFavoriteCourse asyncNoFavoriteCourse = new AsyncNoFavoriteCourse(
										pos, view);
								asyncNoFavoriteCourse.execute();
							}
						});
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								view.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												ActivityPersonalNew.this,
												ActivityCourseDetails.class);
										intent.putExtra("courseId",
												courses_c.get(pos).getId());
										startActivity(intent);
									}
								});
							}
						});
				break;
			default:
				break;
			}
			// Tapping outside does not close the prompt, so the user has to pick one of the two
			// buttons.
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		public void onClick() {

		}
	}

	// Dialog
	private class MyDialogs implements ImageWaterFall.MyDialog {
		@Override
		public void showDialog(final View view, final int pos) {
			// Same prompt as CourseDialogs for homework: the neutral button starts
			// AsyncDeleteHomework, the positive one sets a click listener on the view that opens
			// ActivityHomeworkDetailed.
			builder = new AlertDialog.Builder(ActivityPersonalNew.this);
			builder.setTitle("提示");
			builder.setMessage("是否要删除该作品....");
			builder.setNeutralButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							AsyncDeleteHomework asyncDeleteHomework = new AsyncDeleteHomework(
									pos, view);
							asyncDeleteHomework.execute();
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							view.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											ActivityPersonalNew.this,
											ActivityHomeworkDetailed.class);
									intent.putExtra("homeworkId", homeworks
											.get(pos).getId());
									startActivity(intent);
								}
							});
						}
					});
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		public void onClick() {
		}
	}

	class MyOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		/**
		 * Type 1 opens the course at the clicked position from courses and type 2 the one from
		 * courses_c; any other type does nothing.
		 */
		int type;

		public MyOnItemClickListener(int type) {
			super();
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (type) {
			case 1:
				Intent intent = new Intent(ActivityPersonalNew.this,
						ActivityCourseDetails.class);
				intent.putExtra("courseId", courses.get(arg2).getId());
				startActivity(intent);
				break;
			case 2:
				Intent intent1 = new Intent(ActivityPersonalNew.this,
						ActivityCourseDetails.class);
				intent1.putExtra("courseId", courses_c.get(arg2).getId());
				startActivity(intent1);
				break;

			default:
				break;
			}

		}
	}

	class MyScrollListener implements android.widget.AbsListView.OnScrollListener {

		/**
		 * totalItemCount stays at 0 because onScroll's parameter of the same name shadows it, so
		 * the check below compares lastVisibleItem against -2.
		 */
		int totalItemCount = 0;
		int lastVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Records the index just past the last visible row for onScrollStateChanged to
			// compare.
			lastVisibleItem = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("iii", "list");
			if (lastVisibleItem > totalItemCount - 2) {
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
				int y = location[1];

				int[] location2 = new int[2];
				view.getLocationOnScreen(location2);
				// Starts the next favorites page in append mode when more remain and none is
				// loading, the same guard as in AsyncSelectCourseListByFavorite.
				if (pageIndex_c * pageSize_c < maxPageIndex_c
						|| maxPageIndex_c == 0) {
					if (!isLoading_c) {
						AsyncSelectCourseListByFavorite asyncSelectCourseListByFavorite = new AsyncSelectCourseListByFavorite(
								false);
						asyncSelectCourseListByFavorite.execute();
					}
				}
			}

		}
	}

	private class MyImageLoadingListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String arg0, View view) {
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

		}

		@Override
		public void onLoadingComplete(String arg0, View view,
				final Bitmap bitmap) {
			// Blurring runs on a new thread so the main thread is not blocked; the result goes
			// through handler because only the main thread may touch rl_bg.
			if (bitmap != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Utils.doBlur gets the loaded bitmap with 30 and false, and its Drawable
						// result rides in message.obj.
						Drawable drawable1 = Utils.doBlur(bitmap, 30, false);
						Message message = new Message();
						message.obj = drawable1;
						handler.sendMessage(message);
					}
				}).start();
			}

		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {

		}


	}
	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and handleMessage runs where views may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Drawable drawable = (Drawable) msg.obj;
			// Each message replaces the backdrop, so a later blur result overwrites an earlier
			// one.
			rl_bg.setBackgroundDrawable(drawable);
			super.handleMessage(msg);
		}
	};


}
