/*
 * Shows another user's profile, chosen by the integer "uid" extra. The screen has a header (round
 * avatar, blurred backdrop, nickname, counts, skill labels, follow state) and three tabs, for
 * courses, topics and homework. onCreate finds the views, builds image options and, when a uid is
 * present, starts three AsyncTasks: the profile, the first course page and the first homework
 * page. It then wires the click and scroll listeners and builds the TabHost. Each task sends a
 * blocking form POST in doInBackground and applies the parsed JSON in onPostExecute on the UI
 * thread, where errorCode 9000 applies data, 2000 opens the login screen and anything else shows a
 * toast. Scroll callbacks toggle sticky copies of the tab bar and the follow/fans row, and near
 * the bottom they request the next page for the visible tab, guarded by per-list loading flags.
 */
package com.zalrozo.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCourse;
import com.zalrozo.app.adapter.AdapterHomeworkP;
import com.zalrozo.app.adapter.AdapterLabel;
import com.zalrozo.app.base.activity.ActivityBase;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelPersonal;
import com.zalrozo.app.myview.CourseWaterFall;
import com.zalrozo.app.myview.ImageWaterFall;
import com.zalrozo.app.myview.MyGridView;
import com.zalrozo.app.myview.MyScrollView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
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
 * Implements both listener interfaces, so the activity itself receives MyScrollView's scroll
 * callbacks and the clicks of every view registered in bindListener.
 */
public class ActivityStickUser extends TabActivity implements MyScrollView.OnScrollListener,View.OnClickListener {

	private TabHost tabHost;
	private WindowManager wm;
	/**
	 * Default display size in pixels, read in bindDada; width is handed to CourseWaterFall and
	 * height sets the load-more threshold in onScroll.
	 */
	private int width;
	private int height;
	private SharedPreferences sharedPreferences;
	
	private LinearLayout llCourse,llContent,ll_tab,ll_tab_top,ll_course,ll_talk,ll_homework,ll_course_top,ll_talk_top,ll_homework_top;
	private ImageView iv_guanzhu,iv_more,iv_mores,iv_sex,iv_daren,iv_touxiang,iv_news;
	private MyGridView gv_biaoqian;
	private MyScrollView sl;
	/**
	 * Most tab labels exist twice, a plain one inside the scrolling content and a _top one in the
	 * sticky bar; every tab switch recolours both so they always agree.
	 */
	private TextView tv_back,tv_course,tv_course_num,tv_course_top,tv_course_num_top,tv_talk,tv_talk_num,tv_talk_top,tv_talk_num_top,tv_homework,tv_homework_num,tv_homework_top,tv_homework_num_top,tv_guanzhus,tv_guanzhus_top,tv_guanzhu,tv_fensi,tv_guanzhu_top,tv_fensi_top,tv_personal;
	private View v_course,v_course_top,v_talk,v_talk_top,v_homework,v_homework_top;
	private ListView lv_course,lv_talk;
	private RelativeLayout rl_top,rl_bg;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private LinearLayout ll_fan_top,ll_fans;
	private Intent intent;
	/**
	 * Profile owner from the "uid" extra; -1 means no uid was passed, and then bindDada starts no
	 * network task at all.
	 */
	private int userId;
	/**
	 * Shared profile record: AsyncGetUserInfoe fills it on a background thread, and the follow
	 * tasks and the follow click read its id and isAttention afterwards.
	 */
	private ModelPersonal personal;
	private ImageLoader imageLoader;				//对象
	private DisplayImageOptions options;						//相关配置
	private DisplayImageOptions options_head;
	
	private CourseWaterFall cwf;
	
	private List<ModelCourse> courses;
	private String url_course=SanBoxUrl.Url + "/api/rest/ws/req/courseListByAuthor?";
	/**
	 * Next course page to request; the course task overwrites it with the server's pageIndex and
	 * then adds 1 after each accepted response.
	 */
	private int pageIndex=0;
	private int pageSize=12;
	/**
	 * Holds the server's resultCount, compared against pageIndex*pageSize; 0 means the count is
	 * not yet known and is treated as "more to load".
	 */
	private int maxPageIndex=0;

	private ImageWaterFall iwf;
	private List<ModelHomeworkP> homeworks;
	private String url_homework=SanBoxUrl.Url + "/api/rest/ws/req/homeworkListByAuthor?";
	/**
	 * Homework paging state, same rules as the course fields, except that pageIndex_h only ever
	 * advances locally and is never taken from the response.
	 */
	private int pageIndex_h=0;
	private int pageSize_h=12;
	private int maxPageIndex_h=0;
	private String url_personal=SanBoxUrl.Url + "/api/rest/ws/req/getUserInfo?";
	private AdapterHomeworkP adapterHomework;
	private AdapterCourse adapterCourse;
	private AdapterLabel adapterLabel;
	private View list_bottom;
	private boolean isfoot;
	
	/**
	 * Set true by a task's onPreExecute and false in its onPostExecute; onScroll checks it so that
	 * repeated scroll events start no second request for the same list.
	 */
	private boolean isLoading;
	private boolean isLoading_h=false;
	private int type=1;
	private int x=1;

	private SelectDialog dialogs;
    private String url_attention=SanBoxUrl.Url + "/api/rest/ws/req/attention?"; 
    private String url_noAttention=SanBoxUrl.Url + "/api/rest/ws/req/noAttention?"; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.activity_stickuserd);
		  // Order matters: views must be found before anything touches them, and the image options
		  // must exist before a task's onPostExecute uses them.
		  initView();
		  initImageLoader();
		  bindDada();
		  bindListener();
		  initTabHost();
		  // Registers this instance in ActivityBase's shared activity list.
		  ActivityBase.activityList.add(this);
	}
	/***
	 * TABHOST
	 */
	private void initTabHost() {
		// Tab contents are existing views from the layout, looked up by id, so the TabHost must be
		// set up after setContentView.
		tabHost = getTabHost();
		tabHost.setup();
		tabHost.setBackgroundColor(getResources().getColor(R.color.white));// 设置背景色
		// Tab order fixes the indices: 0 is the course container, 1 the topic list and 2 the
		// homework container; onClick and onScroll switch on these numbers.
		tabHost.addTab(tabHost.newTabSpec("教程").setIndicator("教程", null)
				.setContent(R.id.llCourse));
		tabHost.addTab(tabHost.newTabSpec("话题").setIndicator("话题", null)
				.setContent(R.id.lv_talk));
		tabHost.addTab(tabHost.newTabSpec("作业").setIndicator("作业", null)
				.setContent(R.id.llContent));
		// Starting on tab 0 matches the course-highlighted label colours that bindDada sets.
		tabHost.setCurrentTab(0);
	}
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// Options for the backdrop image: one placeholder for loading, empty URI and failure,
		// caching in memory and on disk, and RGB_565, which stores 2 bytes per pixel instead of
		// the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zanweitu)
		 		.showImageForEmptyUri (R.drawable.zanweitu)
		 		.showImageOnFail(R.drawable.zanweitu)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// Avatar options, the same as the backdrop ones except for the placeholder and a rounded
		// displayer whose radius is 62dp converted to pixels by Utils.dip2px.
		options_head = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zanweitu_head)
		 		.showImageForEmptyUri (R.drawable.zanweitu_head)
		 		.showImageOnFail(R.drawable.zanweitu_head)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(this, 62), 0))
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	private void bindListener() {
		// Scroll events drive the sticky bars and paging; every click below is dispatched through
		// the single onClick switch by view id.
		sl.setOnScrollListener(this);
		ll_course.setOnClickListener(this);
		ll_talk.setOnClickListener(this);
		ll_homework.setOnClickListener(this);
		ll_course_top.setOnClickListener(this);
		ll_talk_top.setOnClickListener(this);
		ll_homework_top.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		tv_guanzhu_top.setOnClickListener(this);
		tv_fensi_top.setOnClickListener(this);
		iv_guanzhu.setOnClickListener(this);
		tv_guanzhus_top.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		// Course list taps are handled separately, because item clicks need the position in
		// courses.
		lv_course.setOnItemClickListener(new MyOnItemClickListener());
	}
	private void bindDada() {
		// Reads the launching intent; the uid extra decides whether any data is fetched.
		intent=getIntent();
		iv_guanzhu.setVisibility(View.VISIBLE);
	    llContent.setBackgroundColor(getResources().getColor(R.color.bg_grey));
	    wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    width = wm.getDefaultDisplay().getWidth();
	    height=wm.getDefaultDisplay().getHeight();
	    courses=new ArrayList<>();
	    homeworks=new ArrayList<>();
	    personal=new ModelPersonal();
	    sharedPreferences=getSharedPreferences("SanBox", MODE_APPEND);
	    // A missing extra yields -1, which skips all three requests, so the header and tabs keep
	    // their layout defaults.
	    userId=intent.getIntExtra("uid", -1);
	    if (userId!=-1) {
		    // The profile task shows a progress dialog at once from onPreExecute and dismisses it
		    // in its onPostExecute, whatever the outcome.
		    AsyncGetUserInfoe asynce=new AsyncGetUserInfoe();
			asynce.execute();
			// true clears the list before adding, so the first page replaces whatever courses
			// holds.
			AsyncSelectCourse asyncs=new AsyncSelectCourse(true);
			asyncs.execute();
			AsyncHomeworksFirst ash=new AsyncHomeworksFirst(true);
			ash.execute();
		}
	  
	    
	    // Initial tab styling: course labels use radiobg_press and the others gray, and only the
	    // course underline pair is visible, matching tab 0.
	    iv_news.setVisibility(View.GONE);
		tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
		tv_course_num.setTextColor(getResources().getColor(R.color.radiobg_press));
		tv_course_top.setTextColor(getResources().getColor(R.color.radiobg_press));
		tv_course_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
		tv_talk.setTextColor(getResources().getColor(R.color.gray));
		tv_talk_num.setTextColor(getResources().getColor(R.color.gray));
		tv_talk_top.setTextColor(getResources().getColor(R.color.gray));
		tv_talk_num_top.setTextColor(getResources().getColor(R.color.gray));
		tv_homework.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_num_top.setTextColor(getResources().getColor(R.color.gray));
		v_course.setVisibility(View.VISIBLE);
		v_course_top.setVisibility(View.VISIBLE);
		v_talk.setVisibility(View.GONE);
		v_talk_top.setVisibility(View.GONE);
		v_homework.setVisibility(View.GONE);
		v_homework_top.setVisibility(View.GONE);
		// Ends with iv_guanzhu hidden, which overrides the VISIBLE set at the top of this method.
		iv_guanzhu.setVisibility(View.GONE);
		ll_tab_top.setBackgroundColor(getResources().getColor(R.color.white));
	}
	@SuppressLint("NewApi")
	private void initView() {
		llCourse=(LinearLayout) findViewById(R.id.llCourse);
		llContent=(LinearLayout) findViewById(R.id.llContent);
		ll_tab=(LinearLayout) findViewById(R.id.ll_tab);
		ll_tab_top=(LinearLayout) findViewById(R.id.ll_tab_top);
		ll_course=(LinearLayout) findViewById(R.id.ll_course);
		ll_course_top=(LinearLayout) findViewById(R.id.ll_course_top);
		ll_talk=(LinearLayout) findViewById(R.id.ll_talk);
		ll_talk_top=(LinearLayout) findViewById(R.id.ll_talk_top);
		ll_homework=(LinearLayout) findViewById(R.id.ll_homework);
		ll_homework_top=(LinearLayout) findViewById(R.id.ll_homework_top);
		sl=(MyScrollView) findViewById(R.id.sl);
		tv_back=(TextView) findViewById(R.id.tv_back);
		iv_guanzhu=(ImageView) findViewById(R.id.iv_guanzhu);
		tv_course=(TextView) findViewById(R.id.tv_course);
		tv_course_num=(TextView) findViewById(R.id.tv_course_num);
		tv_course_top=(TextView) findViewById(R.id.tv_course_top);
		tv_course_num_top=(TextView) findViewById(R.id.tv_course_num_top);
		tv_talk=(TextView) findViewById(R.id.tv_talk);
		tv_talk_num=(TextView) findViewById(R.id.tv_talk_num);
		tv_talk_top=(TextView) findViewById(R.id.tv_talk_top);
		tv_talk_num_top=(TextView) findViewById(R.id.tv_talk_num_top);
		tv_homework=(TextView) findViewById(R.id.tv_homework);
		tv_homework_num=(TextView) findViewById(R.id.tv_homework_num);
		tv_homework_top=(TextView) findViewById(R.id.tv_homework_top);
		tv_homework_num_top=(TextView) findViewById(R.id.tv_homework_num_top);
		v_course=findViewById(R.id.v_course);
		v_course_top=findViewById(R.id.v_course_top);
		v_talk=findViewById(R.id.v_talk);
		v_talk_top=findViewById(R.id.v_talk_top);
		tv_guanzhus=(TextView) findViewById(R.id.tv_guanzhus);
		tv_guanzhus_top=(TextView) findViewById(R.id.tv_guanzhus_top);
		v_homework=findViewById(R.id.v_homework);
		v_homework_top=findViewById(R.id.v_homework_top);
		// Inflated with no parent, so it is not attached anywhere by this call.
		list_bottom=LayoutInflater.from(this).inflate(R.layout.list_bottom, null);
		iv_more=(ImageView) findViewById(R.id.iv_more);
		iv_mores=(ImageView) findViewById(R.id.iv_mores);
		rl_top=(RelativeLayout) findViewById(R.id.rl_top);
		lv_course=(ListView) findViewById(R.id.lv_course);
		lv_talk=(ListView) findViewById(R.id.lv_talk);
		vvv=findViewById(R.id.vvv);
		iv_touxiang=(ImageView) findViewById(R.id.iv_touxiang_m);
		tv_nickname=(TextView) findViewById(R.id.tv_nickname);
		tv_guanzhu=(TextView) findViewById(R.id.tv_guanzhu);
		tv_fensi=(TextView) findViewById(R.id.tv_fensi);
		iv_sex=(ImageView) findViewById(R.id.iv_sex);
		iv_daren=(ImageView) findViewById(R.id.iv_daren);
		tv_personal=(TextView) findViewById(R.id.tv_personal);
		gv_biaoqian=(MyGridView) findViewById(R.id.gv_biaoqian);
		iv_news=(ImageView) findViewById(R.id.iv_news);
		ll_fan_top=(LinearLayout) findViewById(R.id.ll_fan_top);
		ll_fans=(LinearLayout) findViewById(R.id.ll_fans);
		tv_guanzhu_top=(TextView) findViewById(R.id.tv_guanzhu_top);
		tv_fensi_top=(TextView) findViewById(R.id.tv_fensi_top);
		rl_bg=(RelativeLayout) findViewById(R.id.rl_bg);
		// Turns off the overscroll glow and stretch of the scroll view.
		sl.setOverScrollMode(MyScrollView.OVER_SCROLL_NEVER);
	}
	private View vvv;
	private TextView tv_nickname;
	/**
	 * A request that fails before the response body is opened leaves the reader null, hence the
	 * null check; close failures are only logged.
	 */
	private void closeQuietly(BufferedReader r) {
		if (r != null) {
			try {
				r.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds a fresh SelectDialog on each call and keeps it in dialogs, which
	 * AsyncGetUserInfoe.onPostExecute dismisses; touches outside it do not close it.
	 */
	private void showSendingDialog() {
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);     //设置屏幕触摸不会消失
		dialogs.show();
}
	/**
	 * Confirmation before unfollowing: the neutral button starts AsyncNoAttention and the positive
	 * button, with a null listener, only closes the dialog.
	 */
	private void showDialog() {
	    builder=new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否取消关注....");
		builder.setNeutralButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
		 		AsyncNoAttention asyncn=new AsyncNoAttention();
		 		asyncn.execute();
				
			}
		});
		builder.setPositiveButton("取消", null);
		dialog=builder.create();
		dialog.setCanceledOnTouchOutside(false);   //设置屏幕触摸不会消失
		dialog.show();
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_course:
		    tabHost.setCurrentTab(0);
			// Hiding the sticky bar here is temporary; the next onScroll or stopScroll shows it
			// again when the position test holds.
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk.setTextColor(getResources().getColor(R.color.gray));
			tv_talk_num.setTextColor(getResources().getColor(R.color.gray));
			tv_talk_top.setTextColor(getResources().getColor(R.color.gray));
			tv_talk_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.gray));
			v_course.setVisibility(View.VISIBLE);
			v_course_top.setVisibility(View.VISIBLE);
			v_talk.setVisibility(View.GONE);
			v_talk_top.setVisibility(View.GONE);
			v_homework.setVisibility(View.GONE);
			v_homework_top.setVisibility(View.GONE);
			break;
			
		case R.id.ll_talk:  
		    tabHost.setCurrentTab(1);
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num.setTextColor(getResources().getColor(R.color.gray));
			tv_course_top.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_talk.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.gray));
			v_course.setVisibility(View.GONE);
			v_course_top.setVisibility(View.GONE);
			v_talk.setVisibility(View.VISIBLE);
			v_talk_top.setVisibility(View.VISIBLE);
			v_homework.setVisibility(View.GONE);
			v_homework_top.setVisibility(View.GONE);
			break;
			
		case R.id.ll_homework:  
		    tabHost.setCurrentTab(2);
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(R.color.gray));  
			tv_course_num.setTextColor(getResources().getColor(R.color.gray));
			tv_course_top.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_talk.setTextColor(getResources().getColor(R.color.gray));
			tv_talk_num.setTextColor(getResources().getColor(R.color.gray));
			tv_talk_top.setTextColor(getResources().getColor(R.color.gray));
			tv_talk_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			v_course.setVisibility(View.GONE);
			v_course_top.setVisibility(View.GONE);
			v_talk.setVisibility(View.GONE);
			v_talk_top.setVisibility(View.GONE);
			v_homework.setVisibility(View.VISIBLE);
			v_homework_top.setVisibility(View.VISIBLE);
			break;
			
		case R.id.ll_course_top:
		    tabHost.setCurrentTab(0);
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk.setTextColor(getResources().getColor(R.color.gray));
			tv_talk_num.setTextColor(getResources().getColor(R.color.gray));
			tv_talk_top.setTextColor(getResources().getColor(R.color.gray));
			tv_talk_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.gray));
			v_course.setVisibility(View.VISIBLE);
			v_course_top.setVisibility(View.VISIBLE);
			v_talk.setVisibility(View.GONE);
			v_talk_top.setVisibility(View.GONE);
			v_homework.setVisibility(View.GONE);
			v_homework_top.setVisibility(View.GONE);
			break;
			
		case R.id.ll_talk_top:  
		    tabHost.setCurrentTab(1);
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num.setTextColor(getResources().getColor(R.color.gray));
			tv_course_top.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_talk.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.gray));
			v_course.setVisibility(View.GONE);
			v_course_top.setVisibility(View.GONE);
			v_talk.setVisibility(View.VISIBLE);
			v_talk_top.setVisibility(View.VISIBLE);
			v_homework.setVisibility(View.GONE);
			v_homework_top.setVisibility(View.GONE);
			break;
			
		case R.id.ll_homework_top:  
		    tabHost.setCurrentTab(2);
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(R.color.gray));  
			tv_course_num.setTextColor(getResources().getColor(R.color.gray));
			tv_course_top.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_talk.setTextColor(getResources().getColor(R.color.gray));
			tv_talk_num.setTextColor(getResources().getColor(R.color.gray));
			tv_talk_top.setTextColor(getResources().getColor(R.color.gray));
			tv_talk_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			v_course.setVisibility(View.GONE);
			v_course_top.setVisibility(View.GONE);
			v_talk.setVisibility(View.GONE);
			v_talk_top.setVisibility(View.GONE);
			v_homework.setVisibility(View.VISIBLE);
			v_homework_top.setVisibility(View.VISIBLE);
			break;
			
		// iv_more closes the screen, like tv_back.
		case R.id.iv_more:
			this.finish();
			break;
			
		case R.id.tv_guanzhu_top:  //关注与粉丝
			// Opens the user list screen for this profile's followed users ("getStar"); the fans
			// case below differs only in sending "getFans".
			Intent intent1=new Intent(this,ActivityStickUsers.class);
			intent1.putExtra("type", "getStar");
			intent1.putExtra("uid", userId);
			startActivity(intent1);
			break;
			
		case R.id.tv_fensi_top:
			Intent intent2=new Intent(this,ActivityStickUsers.class);
			intent2.putExtra("type", "getFans");
			intent2.putExtra("uid", userId);
			startActivity(intent2);
			break;
			
		// Clears the stored isLogin flag with a synchronous commit before moving to the login
		// screen and closing this one.
		case R.id.btn_exit:  //安全退出
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putBoolean("isLogin", false);
			editor.commit();
			Intent intent=new Intent(this,ActivityLogin.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.tv_guanzhus_top:
			// isAttention 0 means not followed, so following posts straight away; any other value
			// asks for confirmation before unfollowing.
			if (personal.getIsAttention()==0) {
				AsyncAttention asyncAttention=new AsyncAttention();
				asyncAttention.execute();
			}else {
				showDialog();
			}
			break;
			
		case R.id.tv_back:
			finish();
			break;
		}
	}
	
	@Override
		public void onScroll(int scrollY) {
		int[] loc=Utils.getLocation(ll_tab);
		int[] loc_rl_top=Utils.getLocation(iv_mores);
		if (loc[1]<=loc_rl_top[1]+loc_rl_top[3]+Utils.dip2px(this, 10)) {
			ll_tab_top.setVisibility(View.VISIBLE);
		}else {
			ll_tab_top.setVisibility(View.GONE);
		}
		
		int[] loc_fans=Utils.getLocation(ll_fans);
		if (loc[1]>loc_fans[1]+loc_fans[3]) {
			ll_fan_top.setVisibility(View.VISIBLE);
		}else {
			ll_fan_top.setVisibility(View.GONE);
		}
		int[] loc_sl=Utils.getLocation(vvv);
		// Measured height of the scroll view's single content child, used with vvv's position to
		// detect the end of the content.
		int h=sl.getChildAt(0).getMeasuredHeight();
		// Load-more test: on a 1920-pixel display the threshold is 3840, so entry 1 of vvv's
		// location 400 plus content height 3300, which is 3700, triggers a fetch, while 600 plus
		// 3300 does not.
		if (loc_sl[1]+h<height*2) {
			switch (tabHost.getCurrentTab()) {
			case 0:
				// The flag is set synchronously inside execute() by onPreExecute, so later scroll
				// events arriving before the response see it and start nothing.
				if (!isLoading) {
					AsyncSelectCourse task2 = new AsyncSelectCourse(false);
					task2.execute();
				}
				
				break;
			case 1:
				// The topic tab has no paging request.
				break;
			case 2:
				if (!isLoading_h) {
					AsyncHomeworksFirst task = new AsyncHomeworksFirst(false);
					task.execute();
				}
			}
		}
	}
	
	@Override
	public void myOnInterceptTouchEvent(MotionEvent ev) {
		
	}
	@Override
	public void stopScroll() {
		int[] loc=Utils.getLocation(ll_tab);
		int[] loc_rl_top=Utils.getLocation(iv_mores);
		if (loc[1]<=loc_rl_top[1]+loc_rl_top[3]+Utils.dip2px(this, 10)) {
			ll_tab_top.setVisibility(View.VISIBLE);
		}else {
			ll_tab_top.setVisibility(View.GONE);
		}
		int[] loc_fans=Utils.getLocation(ll_fans);
		if (loc[1]>loc_fans[1]+loc_fans[3]) {
			ll_fan_top.setVisibility(View.VISIBLE);
		}else {
			ll_fan_top.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Fetches one page of courses by this author. true replaces the list (first load) and false
	 * appends (scroll paging); results are parsed into s_courses off the UI thread and merged into
	 * courses in onPostExecute.
	 */
	class AsyncSelectCourse extends AsyncTask<String,Void,String>{
		int errorCode=0;
		BufferedReader reader;
		String errorMessage="";
		List<ModelCourse> s_courses;
		boolean mFlag;
		public AsyncSelectCourse(boolean flag){
			mFlag = flag;
		}

		@Override
		protected void onPreExecute() {
			Log.i("iii", "pageIndex--"+pageIndex);
			Log.i("iii", "maxPageIndex--"+maxPageIndex);
			// More pages remain while pageIndex*pageSize is below resultCount, or while the count
			// is still unknown (0); otherwise the flag stays untouched and the task does nothing.
			if(pageIndex*pageSize<maxPageIndex||maxPageIndex==0){
				isLoading=true;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Same guard as onPreExecute; when it fails, no request is made and onPostExecute also
			// skips everything.
			if(pageIndex*pageSize<maxPageIndex||maxPageIndex==0){
				HttpParams httpParams=new BasicHttpParams();
				// Connect and read timeouts are 5000 ms each, after which execute throws and the
				// catch below takes over.
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				HttpClient client=new DefaultHttpClient(httpParams);
				HttpPost post=new HttpPost();
				try {
					post.setURI(new URI(url_course));
					List<NameValuePair> pairs=new ArrayList<>();
					// Utils.initHttp is handed the list first, and the page, size and author id
					// are appended after it.
					Utils.initHttp(pairs, ActivityStickUser.this);
					pairs.add(new BasicNameValuePair("pageIndex", pageIndex+""));
					pairs.add(new BasicNameValuePair("pageSize", pageSize+""));
					pairs.add(new BasicNameValuePair("authorId", userId+""));
					UrlEncodedFormEntity entity=new UrlEncodedFormEntity(pairs,"UTF-8");
					post.setEntity(entity);
					HttpResponse response=client.execute(post);
					// Reads the whole body line by line; dropping newlines does not affect JSON
					// parsing.
					reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuffer sb=new StringBuffer("");
					String line="";
					while((line=reader.readLine())!=null){
						sb.append(line);
					}
					// Created before parsing, so an exception after this point leaves an empty
					// list rather than null for addAll.
					s_courses=new ArrayList<>();
					JSONObject jsonObject=new JSONObject(sb.toString());
					errorMessage = Utils.getErrorMessage(jsonObject);
					JSONObject jsondata=HttpClientUtils.parseJSONSObject(jsonObject, "data");
					// resultCount and the server's pageIndex both replace the local paging state;
					// onPostExecute then adds 1 to get the next page.
					maxPageIndex=HttpClientUtils.parseJSONInt(jsondata, "resultCount");
					pageIndex=HttpClientUtils.parseJSONInt(jsondata, "pageIndex");
					errorCode=HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
					// results sits at the top level of the response, not inside data; if it is
					// missing, getJSONArray throws and the page stays empty, though errorCode was
					// already read.
					JSONArray array=jsonObject.getJSONArray("results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object=array.getJSONObject(i);
						ModelCourse course=new ModelCourse();
						course.setId(HttpClientUtils.parseJSONInt(object, "id"));
						course.setExpert(HttpClientUtils.parseJSONString(object, "expert"));
						course.setStatus(HttpClientUtils.parseJSONString(object, "status"));
						course.setUid(HttpClientUtils.parseJSONInt(object, "uid"));
						course.setViews(HttpClientUtils.parseJSONInt(object, "views"));
						course.setLikes(HttpClientUtils.parseJSONInt(object, "likes"));
						course.setFavorites(HttpClientUtils.parseJSONInt(object, "favorites"));
						course.setCourseNum(HttpClientUtils.parseJSONInt(object, "courseNum"));
						course.setFansNum(HttpClientUtils.parseJSONInt(object, "fansNum"));
						course.setComments(HttpClientUtils.parseJSONInt(object, "comments"));
						course.setTitle(HttpClientUtils.parseJSONString(object, "title"));
						course.setIntro(HttpClientUtils.parseJSONString(object, "intro"));
						course.setImgurl(HttpClientUtils.parseJSONString(object, "imgurl"));
						course.setCreateTime(HttpClientUtils.parseJSONString(object, "createTime"));
						course.setHeadimgurl(HttpClientUtils.parseJSONString(object, "headimgurl"));
						course.setNickname(HttpClientUtils.parseJSONString(object, "nickname"));
						s_courses.add(course);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeQuietly(reader);
					// Each request builds its own client, so its connection manager is shut down
					// here rather than reused.
					client.getConnectionManager().shutdown();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Paging trace with resultCount 30: the server echoes pageIndex 0, giving 0<30,
			// accepted, next page 1; then 12<30 gives 2; then 24<30 gives 3; afterwards 36<30 is
			// false and no further request goes out.
			if(pageIndex*pageSize<maxPageIndex||maxPageIndex==0){
				type=1;
				if (errorCode==9000) {
					pageIndex=pageIndex+1;
					if(mFlag){
						courses.clear();
					}
					courses.addAll(s_courses);
					// Pads the list with blank ModelCourse entries (id 0, empty strings) up to
					// exactly 12; 5 real courses get 7 blanks.
					if (courses.size()<12) {
						for (int i = courses.size(); i < 12; i++) {
							courses.add(new ModelCourse(0, "", 0, "", "", 0, 0, 0, 0, 0, 0, "", "", "", "", "", 0, 0));
						}
					}
					// The waterfall view is created and attached on the first accepted page only;
					// later pages change courses and call notifyDataSetChanged.
					if (cwf==null) {
						cwf=new CourseWaterFall(ActivityStickUser.this, courses, width, false);
						llCourse.addView(cwf);
						cwf.setPositionCacheNum(18);
						cwf.setOppositeCacheNum(18);	
					}
					cwf.notifyDataSetChanged();
				}else if(errorCode==2000){
					// errorCode 2000 opens the login screen on top of this one without finishing
					// it.
					Intent intent=new Intent(ActivityStickUser.this,ActivityLogin.class);
					startActivity(intent);
				}else{
					// An empty errorMessage, as after a network failure, shows the generic
					// check-network text; otherwise the server's message is shown.
					if (errorMessage.equals("")) {
						Toast.makeText(ActivityStickUser.this, "请检查网络", 200).show();
					}else {
						Toast.makeText(ActivityStickUser.this, errorMessage, 200).show();
					}
				}
				// Cleared inside the guard, so the next scroll near the bottom can request again.
				isLoading=false;
			}
		}
	}

	
	 /**
	  * Homework counterpart of AsyncSelectCourse with the _h paging fields. Unlike the course
	  * task, it never reads pageIndex from the response: with resultCount 20 it loads page 0
	  * (0<20), page 1 (12<20), then stops at 24<20.
	  */
	 class AsyncHomeworksFirst extends AsyncTask<String,Void,String>{
		 int errorCode=0;
		 BufferedReader reader;
		 String errorMessage="";
		 List<ModelHomeworkP> s_homeworks;
		 boolean mFlag;
		 public AsyncHomeworksFirst(boolean flag){
			 mFlag = flag;
		 }
		@Override
		protected void onPreExecute() {
			Log.i("iii", "pageIndex--"+pageIndex_h);
			Log.i("iii", "maxPageIndex--"+maxPageIndex_h);
			if(pageIndex_h*pageSize_h<maxPageIndex_h||maxPageIndex_h==0){
				isLoading_h=true;
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
		          // The check on maxPageIndex_h==0 lets the very first request through before any
		          // count is known.
		          if(pageIndex_h*pageSize_h<maxPageIndex_h||maxPageIndex_h==0){//后面那个是为了刚开始没有数据的时候
		        	  HttpParams httpParams=new BasicHttpParams();
		        	  HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		        	  HttpConnectionParams.setSoTimeout(httpParams, 5000);
		        	  HttpClient client=new DefaultHttpClient(httpParams);
		        	  HttpPost post=new HttpPost();
		        	  
		        	  try {
		        		  post.setURI(new URI(url_homework));
		        		  List<NameValuePair> pairs=new ArrayList<>();
		        		  Utils.initHttp(pairs, ActivityStickUser.this);
		        		  pairs.add(new BasicNameValuePair("pageIndex", pageIndex_h+""));
		        		  pairs.add(new BasicNameValuePair("pageSize", pageSize_h+""));
		        		  pairs.add(new BasicNameValuePair("authorId", userId+""));
		        		  UrlEncodedFormEntity entity=new UrlEncodedFormEntity(pairs,"UTF-8");
		        		  post.setEntity(entity);
		        		  HttpResponse response=client.execute(post);
		        		  reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		        		  StringBuffer sb=new StringBuffer("");
		        		  String line="";
		        		  while((line=reader.readLine())!=null){
		        			  sb.append(line);
		        		  }
		        		  s_homeworks=new ArrayList<>();
		        		  JSONObject jsonObject=new JSONObject(sb.toString());
		        		  errorMessage = Utils.getErrorMessage(jsonObject);
		        		  JSONObject jsondata=HttpClientUtils.parseJSONSObject(jsonObject, "data");
		        		  // Only resultCount is taken from data; errorCode and results come from
		        		  // the top-level object.
		        		  maxPageIndex_h=HttpClientUtils.parseJSONInt(jsondata, "resultCount");
		        		  errorCode=HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
		        		  JSONArray array=jsonObject.getJSONArray("results");
		        		  for (int i = 0; i < array.length(); i++) {
							JSONObject jb=array.getJSONObject(i);
							ModelHomeworkP homework=new ModelHomeworkP();
							homework.setExpert(HttpClientUtils.parseJSONString(jb, "expert"));
							homework.setViews(HttpClientUtils.parseJSONInt(jb, "views"));
							homework.setLikes(HttpClientUtils.parseJSONInt(jb, "likes"));
							homework.setComments(HttpClientUtils.parseJSONInt(jb, "comments"));
							homework.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
							homework.setId(HttpClientUtils.parseJSONInt(jb, "id"));
							homework.setTitle(HttpClientUtils.parseJSONString(jb, "title"));
							homework.setIntro(HttpClientUtils.parseJSONString(jb, "intro"));
							homework.setImgurl(HttpClientUtils.parseJSONString(jb, "imgurl"));
							homework.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
							homework.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
							s_homeworks.add(homework);
						}
		        		  
		        	} catch (Exception e) {
		        		e.printStackTrace();
		        	} finally {
		        		closeQuietly(reader);
		        		client.getConnectionManager().shutdown();
		        	}
		          }
			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(pageIndex_h*pageSize_h<maxPageIndex_h||maxPageIndex_h==0){
				type=4;
		     	if (errorCode==9000) {
		     		pageIndex_h=pageIndex_h+1;
		     		if (mFlag) {
						homeworks.clear();
					}
					homeworks.addAll(s_homeworks);
		     		// Same padding as courses: fewer than 12 entries get blank placeholders up to
		     		// 12, built with zeros, empty strings and two null fields.
		     		if (homeworks.size()<12) {
							for (int i = homeworks.size(); i < 12; i++) {
								ModelHomeworkP h=new ModelHomeworkP(0, 0, 0, 0, 0, 0, 0, "", "", "", "", "", "", "", "", "", null, null, 0, 0, 0);
								homeworks.add(h);
							}
					}
		     		// Created once on the first accepted page and attached to llContent, the
		     		// homework tab's container.
		     		if(iwf==null){
						iwf=new ImageWaterFall(ActivityStickUser.this,homeworks);
						llContent.addView(iwf);
						iwf.setPositionCacheNum(18);
						iwf.setOppositeCacheNum(18);	
		     		}
		     		iwf.notifyDataSetChanged();
		     		
		     	}else if (errorCode==2000) {
		     		Intent intent=new Intent(ActivityStickUser.this,ActivityLogin.class);
		     		startActivity(intent);
				}else {
					if (errorMessage.equals("")) {
						Toast.makeText(ActivityStickUser.this, "请检查网络", 200).show();
					}else {
						Toast.makeText(ActivityStickUser.this, errorMessage, 200).show();
					}
		     		
		     	}
			    isLoading_h=false;
			}
		}
		 
	 }
	 
		/**
		 * Loads the profile header. It shows the progress dialog first, fills personal from the
		 * response's data object in the background, then applies follow state, images, counts,
		 * labels, sex and expert badge on the UI thread, and dismisses the dialog in every branch.
		 */
		class AsyncGetUserInfoe extends AsyncTask<String,Void,String>{
			int errorCode=0;
			BufferedReader reader;
			String errorMessage="";
			@Override
			protected void onPreExecute() {
				showSendingDialog();
			}
			
			@Override
			protected String doInBackground(String... params) {
				HttpParams httpParams=new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				HttpClient client=new DefaultHttpClient(httpParams);
				HttpPost post=new HttpPost();
				try {
					post.setURI(new URI(url_personal));
					List<NameValuePair> pairs=new ArrayList<>();
					Utils.initHttp(pairs, ActivityStickUser.this);
					// The uid extra goes to the server; the follow tasks later send personal's id
					// from this response instead.
					pairs.add(new BasicNameValuePair("uid", userId+""));
					UrlEncodedFormEntity entity=new UrlEncodedFormEntity(pairs,"UTF-8");
					post.setEntity(entity);
					HttpResponse response=client.execute(post);
					reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuffer sb=new StringBuffer("");
					String line="";
					while ((line=reader.readLine())!=null) {
						sb.append(line);
					}
					JSONObject jsonObject=new JSONObject(sb.toString());
					errorMessage = Utils.getErrorMessage(jsonObject);
					JSONObject jsondata=HttpClientUtils.parseJSONSObject(jsonObject, "data");
					errorCode=HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
					personal.setCourseNum(HttpClientUtils.parseJSONInt(jsondata, "courseNum"));
					personal.setId(HttpClientUtils.parseJSONInt(jsondata, "id"));
					// isAttention from here drives both the follow button label and which request
					// the follow click sends.
					personal.setIsAttention(HttpClientUtils.parseJSONInt(jsondata, "isAttention"));
					personal.setHomeWorkNum(HttpClientUtils.parseJSONInt(jsondata, "homeWorkNum"));
					personal.setFansNum(HttpClientUtils.parseJSONInt(jsondata, "fansNum"));
					personal.setFavoriteNum(HttpClientUtils.parseJSONInt(jsondata, "favoriteNum"));
					personal.setStarNum(HttpClientUtils.parseJSONInt(jsondata, "starNum"));
					personal.setSex(HttpClientUtils.parseJSONString(jsondata, "sex"));
					personal.setNickname(HttpClientUtils.parseJSONString(jsondata, "nickname"));
					personal.setMobile(HttpClientUtils.parseJSONString(jsondata, "mobile"));
					personal.setHeadimgurl(HttpClientUtils.parseJSONString(jsondata, "headimgurl"));
					personal.setIntro(HttpClientUtils.parseJSONString(jsondata, "intro"));
					personal.setExpert(HttpClientUtils.parseJSONString(jsondata, "expert"));
					personal.setUserPerfect(HttpClientUtils.parseJSONString(jsondata, "userPerfect"));
					personal.setUserSkilled(HttpClientUtils.parseJSONString(jsondata, "userSkilled"));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeQuietly(reader);
					client.getConnectionManager().shutdown();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				if (errorCode==9000) {
                  // Only 1 counts as followed; any other value shows the "+关注" state.
                  if (personal.getIsAttention()==1) {  //判断是否关注
                	  iv_guanzhu.setBackgroundResource(R.drawable.ygz);
                	  tv_guanzhus.setText("已关注");
                	  tv_guanzhus_top.setText("已关注");
					}else {
						iv_guanzhu.setBackgroundResource(R.drawable.gz);
						tv_guanzhus.setText("+关注");
						tv_guanzhus_top.setText("+关注");
					}
					String touxiang=personal.getHeadimgurl();
					String nickname=personal.getNickname();
					// The same URL is used twice: displayed round in the avatar view, and loaded
					// separately so MyImageLoadingListener can blur it into the backdrop.
					imageLoader.displayImage(touxiang, iv_touxiang, options_head);
					imageLoader.loadImage(touxiang, options, new MyImageLoadingListener(rl_bg));
					// An empty nickname falls back to the uid, so uid 12 shows "用户(12)".
					if (!nickname.equals("")) {
						tv_nickname.setText(nickname);
					}else {
						tv_nickname.setText("用户"+"("+userId+")");
					}
					tv_course_num.setText(personal.getCourseNum()+"");
					tv_course_num_top.setText(personal.getCourseNum()+"");
					// The topic counts are fixed at "0"; the profile response carries no topic
					// count.
					tv_talk_num.setText("0");
					tv_talk_num_top.setText("0");
					tv_homework_num.setText(personal.getHomeWorkNum()+"");
					tv_homework_num_top.setText(personal.getHomeWorkNum()+"");
					tv_guanzhu.setText("关注"+personal.getStarNum());
					tv_fensi.setText("粉丝"+personal.getFansNum());
					tv_guanzhu_top.setText("关注"+personal.getStarNum());
					tv_fensi_top.setText("粉丝"+personal.getFansNum());
					tv_personal.setText(personal.getIntro());
					// Splits the comma-separated skills and drops empty pieces: "a,,b" yields a
					// and b, and an empty string yields no labels.
					String[] skilleds=personal.getUserSkilled().split(",");
					List<String> skilled=new ArrayList<>();
					for (int i = 0; i < skilleds.length; i++) {
						if (!skilleds[i].equals("")) {
							skilled.add(skilleds[i]);
						}
					}
					adapterLabel=new AdapterLabel(ActivityStickUser.this, skilled);
					gv_biaoqian.setAdapter(adapterLabel);
					// "1" and "2" pick the two sex icons; any other value leaves iv_sex unchanged.
					if (personal.getSex().equals("1")) {
						iv_sex.setBackgroundResource(R.drawable.sex_boy);
					}else if (personal.getSex().equals("2")) {
						iv_sex.setBackgroundResource(R.drawable.sex_girl);
					}
					// Tests the last character of expert: "0" hides the badge, "1" shows it, and
					// anything else leaves it as it is.
					if (personal.getExpert().endsWith("0")) {
						iv_daren.setVisibility(View.GONE);
					}else if (personal.getExpert().endsWith("1")) {
						iv_daren.setVisibility(View.VISIBLE);
					}
					
				}else if (errorCode==2000) {
					Intent intent=new Intent(ActivityStickUser.this,ActivityLogin.class);
					startActivity(intent);
				}else{
					if (errorMessage.equals("")) {
						Toast.makeText(ActivityStickUser.this, "请检查网络", 200).show();
					}else {
						Toast.makeText(ActivityStickUser.this, errorMessage, 200).show();
					}
				}
				// Reached on success, login redirect and error alike, so the progress dialog from
				// onPreExecute never stays open.
				dialogs.dismiss();
			}
	 
		}
		
		/**
		 * Posts a follow for personal's id. On errorCode 9000 it sets isAttention to 1 locally and
		 * flips all three follow views, so the next click takes the unfollow path through
		 * showDialog.
		 */
		class AsyncAttention extends AsyncTask<String,Void,String>{
		   int errorCode=0;
		   String errorMessage="";
		   int likes=0;
		   
			@Override
			protected String doInBackground(String... params) {
			    
				HttpParams httpParams=new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				HttpClient client=new DefaultHttpClient(httpParams);
				HttpPost post=new HttpPost();
				BufferedReader reader=null;
				try {
					post.setURI(new URI(url_attention));
					List<NameValuePair> pairs=new ArrayList<>();
					Utils.initHttp(pairs, ActivityStickUser.this);
					// Uses the id parsed from the profile response, so this is meaningful only
					// after AsyncGetUserInfoe has filled personal.
					pairs.add(new BasicNameValuePair("uid",personal.getId()+""));
					UrlEncodedFormEntity entity=new UrlEncodedFormEntity(pairs,"UTF-8");
					post.setEntity(entity);
					HttpResponse response=client.execute(post);
					reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuffer sb=new StringBuffer("");
					String line="";
					while ((line=reader.readLine())!=null) {
						sb.append(line);
					}
					JSONObject jsonObject=new JSONObject(sb.toString());
					errorMessage = Utils.getErrorMessage(jsonObject);
					errorCode=HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeQuietly(reader);
					client.getConnectionManager().shutdown();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				if (errorCode==9000) {
					Toast.makeText(ActivityStickUser.this, "关注成功", 200).show();
					personal.setIsAttention(1);
					iv_guanzhu.setBackgroundResource(R.drawable.ygz);
					tv_guanzhus.setText("已关注");
					tv_guanzhus_top.setText("已关注");
				}else if (errorCode==2000) {
					Intent intent=new Intent(ActivityStickUser.this,ActivityLogin.class);
					startActivity(intent);
				}else {
					if (errorMessage.equals("")) {
						Toast.makeText(ActivityStickUser.this, "请检查网络", 200).show();
					}else {
						Toast.makeText(ActivityStickUser.this, errorMessage, 200).show();
					}
				}
				
				super.onPostExecute(result);
			}
	 }
		
		/**
		 * Mirror of AsyncAttention against the unfollow endpoint; on 9000 it resets isAttention to
		 * 0 so the next click follows again without confirmation.
		 */
		class AsyncNoAttention extends AsyncTask<String,Void,String>{
			   int errorCode=0;
			   String errorMessage="";
			   int likes=0;
			   
				@Override
				protected String doInBackground(String... params) {
				    
					HttpParams httpParams=new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
					HttpConnectionParams.setSoTimeout(httpParams, 5000);
					HttpClient client=new DefaultHttpClient(httpParams);
					HttpPost post=new HttpPost();
					BufferedReader reader=null;
					try {
						post.setURI(new URI(url_noAttention));
						List<NameValuePair> pairs=new ArrayList<>();
						Utils.initHttp(pairs, ActivityStickUser.this);
						pairs.add(new BasicNameValuePair("uid",personal.getId()+""));
						UrlEncodedFormEntity entity=new UrlEncodedFormEntity(pairs,"UTF-8");
						post.setEntity(entity);
						HttpResponse response=client.execute(post);
						reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
						StringBuffer sb=new StringBuffer("");
						String line="";
						while ((line=reader.readLine())!=null) {
							sb.append(line);
						}
						JSONObject jsonObject=new JSONObject(sb.toString());
						errorMessage = Utils.getErrorMessage(jsonObject);
						errorCode=HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						closeQuietly(reader);
						client.getConnectionManager().shutdown();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
					if (errorCode==9000) {
						Toast.makeText(ActivityStickUser.this, "已取消关注", 200).show();
						personal.setIsAttention(0);
						iv_guanzhu.setBackgroundResource(R.drawable.gz);
	                	tv_guanzhus.setText("+关注");
	                	tv_guanzhus_top.setText("+关注");
						
					}else if (errorCode==2000) {
						Intent intent=new Intent(ActivityStickUser.this,ActivityLogin.class);
						startActivity(intent);
					}else {
						if (errorMessage.equals("")) {
							Toast.makeText(ActivityStickUser.this, "请检查网络", 200).show();
						}else {
							Toast.makeText(ActivityStickUser.this, errorMessage, 200).show();
						}
					}
					super.onPostExecute(result);
				}
		 }
		
	   
	   /**
	    * Created during construction on the main thread, so handleMessage runs there; its only
	    * sender is the blur thread, and msg.obj must hold a Drawable.
	    */
	   Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Drawable draw = (Drawable) msg.obj;
				// Background updates must happen on the UI thread, which is why the blurred
				// drawable arrives through this handler instead of being set in the worker.
				rl_bg.setBackgroundDrawable(draw);
				super.handleMessage(msg);
			}
			}; 
	   /**
	    * Opens the course detail screen for the tapped row, using position as an index into
	    * courses; padded placeholder rows pass courseId 0.
	    */
	   private class MyOnItemClickListener implements android.widget.AdapterView.OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(ActivityStickUser.this, ActivityCourseDetails.class);
				intent.putExtra("courseId", courses.get(position).getId());
			    startActivity(intent);
			}
	   }
	   /**
	    * Receives the result of the backdrop image load started in AsyncGetUserInfoe; only
	    * onLoadingComplete acts, so a failed or cancelled load leaves rl_bg's background
	    * unchanged.
	    */
	   private class MyImageLoadingListener implements ImageLoadingListener {
			RelativeLayout reLayout;
			public MyImageLoadingListener(RelativeLayout layout) {
				reLayout = layout;
			}
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				// A null bitmap skips the blur entirely.
				if (loadedImage != null) {
					final Bitmap bitmap = loadedImage;
					// blur off the UI thread, then hand the result to the handler
					new Thread(new Runnable() {
						@Override
						public void run() {
							Drawable draw = Utils.doBlur(bitmap, 30, false);
							Message msg = new Message();
							msg.obj = draw;
							handler.sendMessage(msg);
						}
					}).start();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
			
		}

}
