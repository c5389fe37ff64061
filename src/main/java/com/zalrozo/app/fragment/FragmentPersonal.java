/*
 * Shows the signed-in user's profile screen: a header with the user's counts, a four-tab area (own
 * courses, posts, favorite courses, homework), and a pinned copy of the tab row and header items
 * whose visibility follows the scroll position. onCreateView finds the views and sets the starting
 * state, and onResume starts AsyncGetUserInfoe. When that request succeeds, it refills the shared
 * `personal` model and SharedPreferences, resets all three paging counters and starts the three
 * list tasks with clearing enabled. Scroll callbacks toggle the pinned copies and, near the
 * bottom, request the next page for the current tab. Dialogs handed to the waterfall views start
 * delete tasks, which edit the shared lists and counters on the UI thread.
 */
package com.zalrozo.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityDraft;
import com.zalrozo.app.activity.ActivityHomeworkDetailed;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityPersonalFans;
import com.zalrozo.app.activity.ActivityPersonalNews;
import com.zalrozo.app.activity.ActivitySetting;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.activity.ActivityUserInfo;
import com.zalrozo.app.activity.ActivityUserSearch;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelPersonal;
import com.zalrozo.app.model.ModelUpLoadPhoto;
import com.zalrozo.app.myview.CourseWaterFall;
import com.zalrozo.app.myview.ImageWaterFall;
import com.zalrozo.app.myview.MySListView;
import com.zalrozo.app.myview.MyScrollView;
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
 * The fragment is its own click listener and scroll listener. Its fields are read by the UI
 * callbacks and also written by the inner AsyncTasks, both on worker threads in doInBackground and
 * on the UI thread in onPostExecute.
 */
@SuppressLint("NewApi")
public class FragmentPersonal extends Fragment implements OnClickListener,MyScrollView.OnScrollListener{
	/**
	 * Views without a `_top` suffix sit in the scrolling header. Views with the suffix are their
	 * copies in the pinned bar, and onClick recolours both sets together so the two rows always
	 * match.
	 */
	private LinearLayout ll_homework,ll_course,ll_collection,ll_tab,ll_tab_top,ll_homework_top,ll_course_top,ll_collection_top;
	private TabHost tabHost;
	private FrameLayout tabcontent;
	private MyScrollView sl;
	private TextView tv_course,tv_course_num,tv_collection,tv_collection_num,tv_homework,tv_homework_num,tv_fensi_top,tv_guanzhu_top,tv_guanzhu,tv_fensi,
	tv_course_top,tv_course_num_top,tv_collection_top,tv_collection_num_top,tv_homework_top,tv_homework_num_top;
	/**
	 * Each endpoint ends in "?", but the tasks send their parameters as a URL-encoded POST body,
	 * not as a query string.
	 */
	private  String url_course = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseListBySelf?";
	private  String url_homework = SanBoxUrl.Url + "/sanbox/rest/ws/req/homeworkListByAuthor?";
	private  String url_favorite = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseListByFavorite?";
	private  String url_personal = SanBoxUrl.Url + "/sanbox/rest/ws/req/getSelfUserInfo?";
	private  String url_updateHeaderIcon = SanBoxUrl.Url + "/sanbox/rest/ws/req/updateHeaderIcon?";
	private  String url_deleteCourse = SanBoxUrl.Url + "/sanbox/rest/ws/req/deleteCourse?";
	private  String url_deleteHomeWork = SanBoxUrl.Url + "/sanbox/rest/ws/req/deleteHomeWork?";
	private  String url_noFavoriteCourse = SanBoxUrl.Url + "/sanbox/rest/ws/req/noFavoriteCourse?";
	private MySListView lv_course;
	/**
	 * cwf shows the user's own courses and fwf shows favorites. Each is created on the first
	 * successful non-empty page and then reused, so later pages only call notifyDataSetChanged on
	 * the same list object.
	 */
	private CourseWaterFall cwf,fwf;
	/**
	 * There is one paging triple per list. pageIndex counts pages already loaded, and maxPageIndex
	 * holds the server's resultCount, a total item count. A fetch is allowed while
	 * pageIndex*pageSize < maxPageIndex, or while maxPageIndex is still 0 before the first answer.
	 * For example, with resultCount 30 and pageSize 12, pages 0, 1 and 2 load, and then 3*12=36 is
	 * not below 30, so loading stops.
	 */
	private int pageIndex = 0,pageSize = 12,maxPageIndex = 0,pageIndex_c = 0,pageSize_c = 12,maxPageIndex_c = 0,pageIndex_h = 0,pageSize_h = 12,maxPageIndex_h = 0;
	/**
	 * These guards stop a second fetch for the same list from starting while one is running. Each
	 * one is set in its task's onPreExecute and cleared in that task's onPostExecute.
	 */
	private boolean isLoading,isLoading_c,isfoot;
	/**
	 * These lists are the same instances passed to the waterfall views, so they are changed in
	 * place and never replaced. After a page arrives they are padded with blank entries up to 12.
	 */
	private List<ModelCourse> courses,courses_c;
	private List<ModelHomeworkP> homeworks;
	private AdapterCourse1 adapterCourse;
	private TextView tv_nickname,tv_personal;
	/**
	 * A single model is reused by every profile fetch. Each run overwrites its fields, and the
	 * delete tasks decrement its counts locally without refetching.
	 */
	private ModelPersonal personal;
	private SharedPreferences sharedPreferences;
	/**
	 * This id comes from preferences and is 0 when no key is stored. It is sent as "uid" for the
	 * profile request and as "authorId" for homework.
	 */
	private int userId = 0;
	private ImageView iv_touxiang,iv_sex,iv_daren,iv_touxiang_top,iv_daren_top,iv_draft,iv_setting;
	private boolean isLoading_h = false;
	private View v_course,v_collection,v_homework,v_course_top,v_collection_top,v_homework_top;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	/**
	 * flag is true while the pinned tab bar is showing. The scroll callbacks set it, and a
	 * successful delete clears it when the count drops low.
	 */
	private boolean flag=false;
	private boolean isGetUserInfo=false;
	private LinearLayout llContent,llCourse,llFavorite;
	private ImageWaterFall iwf;
	private ImageLoader imageLoader;
	private WindowManager wm;
	private int width,height;
	private ImageView rl_bg;
	private SelectDialog dialogs;
	/**
	 * These hold Utils.getLocation results for ll_tab and iv_draft. The code adds index 1 and
	 * index 3 to get a view's lower edge and compares that with index 1 of another view.
	 */
	private int[] loc,loc_rl_top;
	private WindowManager mWindowManager;
	private int statusBarHeight;
	private ImageView iv_search_top,iv_new_top,iv_new_info,iv_news;
	private  String url_upload = SanBoxUrl.Url + "/sanbox/upload?";
	private ModelUpLoadPhoto upLoadPhoto;
	private View vvv;
	private DisplayImageOptions options_head;
	private boolean isFirst=true;
	/**
	 * page is the tab chosen last (0, 2 or 3 from onClick), and initTabHost restores it when the
	 * view is rebuilt.
	 */
	private int page=0;
	private boolean isShow=false;
	/**
	 * dImageUrl is the avatar URL shown last. onPostExecute reloads the avatar, and re-blurs the
	 * background, only when the server returns a different URL, so a plain resume does not repeat
	 * that work.
	 */
	private String dImageUrl="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Passing a null parent means the root's layout params are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.activity_personal_new, null);
		initView(view);
		initImageLoader();
		bindDada();	
		bindListener();
		initTabHost(view);		
		return view;
	}
	
	/**
	 * This builds four tabs whose contents are existing child views. Tab 1 points at tv_post_d,
	 * and no list is loaded for it. setCurrentTab(page) restores the tab chosen last when the view
	 * is recreated.
	 */
	private void initTabHost(View view){
		tabHost = (TabHost)view.findViewById(android.R.id.tabhost);
		// setup() must run before addTab when the TabHost is found by id rather than hosted by a
		// TabActivity.
		tabHost.setup();
		tabHost.setBackgroundColor(getResources().getColor(R.color.white));
		tabHost.addTab(tabHost.newTabSpec("教程").setIndicator("教程", null).setContent(R.id.llCourse));
		tabHost.addTab(tabHost.newTabSpec("帖子").setIndicator("帖子", null).setContent(R.id.tv_post_d));
		tabHost.addTab(tabHost.newTabSpec("收藏").setIndicator("收藏", null).setContent(R.id.llFavorite));
		tabHost.addTab(tabHost.newTabSpec("作业").setIndicator("作业", null).setContent(R.id.llContent));
	    tabHost.setCurrentTab(page);
	}
	
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// The avatar options use one placeholder for the loading, empty and failed states, and
		// they cache in memory and on disk. The displayer rounds the image with a 62 dp radius
		// converted to pixels, and RGB_565 uses 2 bytes per pixel instead of 4.
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head)
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				.showImageOnFail(R.drawable.zanweitu_head)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(getActivity(), 62), 0))
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * Every request task calls this from its finally block. The reader is still null when the
	 * request failed before a response arrived, which the null check covers.
	 */
	private void releaseHttp(BufferedReader reader, HttpClient client){
		try {
			if(reader!=null){
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs outside the try, so the client's connections are shut down even when closing
		// the reader throws. Each task builds its own client, so this affects only that request.
		client.getConnectionManager().shutdown();
	}
	
	/**
	 * Each call creates a new dialog and overwrites `dialogs`. A caller has to keep its own
	 * reference, as AsyncGetUserInfoe does with mDialog, or a later call would leave the first
	 * dialog with no way to dismiss it.
	 */
	private void showSendingDialog(){
		dialogs = new SelectDialog(getActivity(),R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();	
	}

	private void bindListener() {
		// The custom scroll view reports movement and stops through onScroll and stopScroll below,
		// which drive both the pinned views and the paging.
		sl.setOnScrollListener(this);	
		ll_course.setOnClickListener(this);
		ll_collection.setOnClickListener(this);
		ll_homework.setOnClickListener(this);
		ll_course_top.setOnClickListener(this);
		ll_collection_top.setOnClickListener(this);
		ll_homework_top.setOnClickListener(this);
		tv_guanzhu_top.setOnClickListener(this);
		tv_fensi_top.setOnClickListener(this);		
		iv_touxiang.setOnClickListener(this);
		iv_touxiang_top.setOnClickListener(this);
		iv_draft.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		iv_new_top.setOnClickListener(this);
		iv_search_top.setOnClickListener(this);
	}

	/**
	 * This must run before the first onResume task, because that task writes into `personal` and
	 * reads `sharedPreferences`. The colours and underlines set here match tab 0 as the starting
	 * selection.
	 */
	private void bindDada() {
		llContent.setBackgroundColor(getResources().getColor(R.color.bg_grey));
		mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		statusBarHeight=Utils.getStatusBarHeight(getActivity().getWindow());
		wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		// This is the display size in pixels. width is passed to the waterfall views, and height
		// sets the load-more threshold in onScroll.
		width = wm.getDefaultDisplay().getWidth();
	    height= wm.getDefaultDisplay().getHeight();
		 courses = new ArrayList<ModelCourse>();
		 courses_c = new ArrayList<ModelCourse>();
		 homeworks = new ArrayList<ModelHomeworkP>();
		 personal=new ModelPersonal();
		 sharedPreferences=getActivity().getSharedPreferences("SanBox", Context.MODE_APPEND);
		 // The key is absent on first use, so userId stays 0 until a profile load writes the
		 // server's id back.
		 userId=sharedPreferences.getInt("userId", 0);
		 sharedPreferences.getString("headimgurl", "");
		 sharedPreferences.getString("nickname", "");	
		 tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
		 tv_course_num.setTextColor(getResources().getColor(R.color.radiobg_press));
		 tv_course_top.setTextColor(getResources().getColor(R.color.radiobg_press));
		 tv_course_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
		 tv_collection.setTextColor(getResources().getColor(R.color.gray));
		 tv_collection_num.setTextColor(getResources().getColor(R.color.gray));
		 tv_collection_top.setTextColor(getResources().getColor(R.color.gray));
		 tv_collection_num_top.setTextColor(getResources().getColor(R.color.gray));
		 tv_homework.setTextColor(getResources().getColor(R.color.gray));
		 tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
		 tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
		 tv_homework_num_top.setTextColor(getResources().getColor(R.color.gray));
		 // Only the course underline is visible at start, in both the scrolling header and the
		 // pinned copy.
		 v_course.setVisibility(View.VISIBLE);
		 v_course_top.setVisibility(View.VISIBLE);
		 v_collection.setVisibility(View.GONE);
		 v_collection_top.setVisibility(View.GONE);
		 v_homework.setVisibility(View.GONE);
		 v_homework_top.setVisibility(View.GONE);
		tabcontent.setBackgroundColor(getResources().getColor(R.color.white));
		ll_tab_top.setBackgroundColor(getResources().getColor(R.color.white));
	}
	
	@SuppressLint("NewApi")
	private void initView(View view) {
		// vvv is the view whose screen position onScroll adds to the content height to decide when
		// to request another page.
		vvv=view.findViewById(R.id.vvv);
		lv_course=(MySListView)view.findViewById(R.id.lv_course);
		iv_setting = (ImageView)view.findViewById(R.id.iv_setting);
		iv_search_top=(ImageView)view.findViewById(R.id.iv_search_top);
		iv_new_top=(ImageView)view.findViewById(R.id.iv_new_top);
		llCourse=(LinearLayout)view.findViewById(R.id.llCourse);
		llFavorite=(LinearLayout)view.findViewById(R.id.llFavorite);
		llContent=(LinearLayout)view.findViewById(R.id.llContent);
		ll_tab=(LinearLayout)view.findViewById(R.id.ll_tab);
		ll_tab_top=(LinearLayout)view.findViewById(R.id.ll_tab_top);
		ll_course=(LinearLayout)view.findViewById(R.id.ll_course);
		ll_course_top=(LinearLayout)view.findViewById(R.id.ll_course_top);
		ll_collection=(LinearLayout)view.findViewById(R.id.ll_collection);
		ll_collection_top=(LinearLayout)view.findViewById(R.id.ll_collection_top);
		ll_homework=(LinearLayout)view.findViewById(R.id.ll_homework);
		ll_homework_top=(LinearLayout)view.findViewById(R.id.ll_homework_top);
		sl=(MyScrollView)view.findViewById(R.id.sl);
		iv_draft=(ImageView)view.findViewById(R.id.iv_draft);
		tv_course=(TextView)view.findViewById(R.id.tv_course);
		tv_course_num=(TextView)view.findViewById(R.id.tv_course_num);	
		tv_course_top=(TextView)view.findViewById(R.id.tv_course_top);
		tv_course_num_top=(TextView)view.findViewById(R.id.tv_course_num_top);	
		tv_collection=(TextView)view.findViewById(R.id.tv_collection);
		tv_collection_num=(TextView)view.findViewById(R.id.tv_collection_num);	
		tv_collection_top=(TextView)view.findViewById(R.id.tv_collection_top);
		tv_collection_num_top=(TextView)view.findViewById(R.id.tv_collection_num_top);	
		tv_homework=(TextView)view.findViewById(R.id.tv_homework);
		tv_homework_num=(TextView)view.findViewById(R.id.tv_homework_num);	
		tv_homework_top=(TextView)view.findViewById(R.id.tv_homework_top);
		tv_homework_num_top=(TextView)view.findViewById(R.id.tv_homework_num_top);	
		v_course=view.findViewById(R.id.v_course);
		v_course_top=view.findViewById(R.id.v_course_top);
		v_collection=view.findViewById(R.id.v_collection);
		v_collection_top=view.findViewById(R.id.v_collection_top);
		v_homework=view.findViewById(R.id.v_homework);
		v_homework_top=view.findViewById(R.id.v_homework_top);
		tabcontent=(FrameLayout)view.findViewById(android.R.id.tabcontent);
		iv_touxiang=(ImageView)view.findViewById(R.id.iv_touxiang_m);
		tv_nickname=(TextView)view.findViewById(R.id.tv_nickname);
		tv_guanzhu_top=(TextView)view.findViewById(R.id.tv_guanzhu_top);
		tv_guanzhu=(TextView)view.findViewById(R.id.tv_guanzhu);
		tv_fensi_top=(TextView)view.findViewById(R.id.tv_fensi_top);
		tv_fensi=(TextView)view.findViewById(R.id.tv_fensi);
		iv_sex=(ImageView)view.findViewById(R.id.iv_sex);
		iv_daren=(ImageView)view.findViewById(R.id.iv_daren);
		iv_daren_top=(ImageView)view.findViewById(R.id.iv_daren_top);
		tv_personal=(TextView)view.findViewById(R.id.tv_personal);
		rl_bg=(ImageView)view.findViewById(R.id.rl_bg);
		iv_touxiang_top=(ImageView)view.findViewById(R.id.iv_touxiang_top);
		iv_new_info=(ImageView)view.findViewById(R.id.iv_new_info);
		iv_news=(ImageView)view.findViewById(R.id.iv_news);
		// OVER_SCROLL_NEVER turns off the overscroll glow, so the edge effect does not show when
		// the list hits either end.
		sl.setOverScrollMode(View.OVER_SCROLL_NEVER); //隐藏  
	}

	
	@Override
	public void onResume() {
		// Every resume, including a return from another screen, starts a full profile fetch with a
		// blocking dialog. A successful fetch reloads all three lists from page 0.
		Log.i("iii", "run");
		AsyncGetUserInfoe asg=new AsyncGetUserInfoe();	
		asg.execute();
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		// Navigation cases open other screens. Tab cases switch the TabHost, remember the index in
		// `page`, hide the pinned bar until the next scroll callback works it out again, and
		// recolour both header rows.
		switch (v.getId()) {
		case R.id.iv_touxiang_top:		
			Intent inte=new Intent(getActivity(), ActivityUserInfo.class);
			Bundle bund=new Bundle();
			// "type" 1 is sent in the extras bundle, and "activity" is added as a separate string
			// extra on the same intent.
			bund.putInt("type", 1);
			inte.putExtras(bund);
			inte.putExtra("activity", "user");
			startActivity(inte);
			break;
		case R.id.tv_guanzhu_top:
			Intent intentt=new Intent(getActivity(), ActivityStickUsers.class);
			intentt.putExtra("type", "getStar");
		    intentt.putExtra("uid", userId);
			startActivity(intentt);	
			break;
		case R.id.tv_fensi_top:
			Intent intentts=new Intent(getActivity(), ActivityPersonalFans.class);
			intentts.putExtra("type", "getFans");
			intentts.putExtra("uid", userId);
			// fansCount is the newFansCount from the last successful profile load, read from the
			// shared model.
			intentts.putExtra("fansCount", personal.getNewFansCount());
		    startActivity(intentts);
			break;

		case R.id.iv_draft:
			Intent intent3=new Intent(getActivity(), ActivityDraft.class);
			startActivity(intent3);
			break;
		case R.id.iv_setting:
			Intent intent2=new Intent(getActivity(), ActivitySetting.class);
			startActivity(intent2);
			break;

		case R.id.iv_new_top:
			Intent inte2=new Intent(getActivity(), ActivityPersonalNews.class);
			startActivity(inte2);
			break;
		case R.id.iv_search_top:
			Intent inte3=new Intent(getActivity(), ActivityUserSearch.class);
			startActivity(inte3);
			break;
		case R.id.btn_exit:
			// All preferences are cleared first, and then "sss" and "lead" are written back in a
			// second commit, so these two values survive the logout.
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.clear();
			editor.commit();
			SharedPreferences.Editor lead=sharedPreferences.edit();	
		    lead.putInt("sss", 1);			
		    lead.putBoolean("lead", true);
		    lead.commit();
			Intent intent4 = new Intent(getActivity(),
					ActivityLogin.class);
			intent4.putExtra("type", 1);
			// Every activity in the shared list is finished before the login screen starts.
			// intent4 was already built from the current activity, so it is still usable
			// afterwards.
			for(int i=0;i<ActivityFrame.activityList.size();i++){
				ActivityFrame.activityList.get(i).finish();
			}
			startActivity(intent4);		
			break;
		case R.id.ll_course:
			// The course header and its pinned copy select tab 0 with the same steps, so both
			// entry points leave the same state.
			tabHost.setCurrentTab(0);		
			page=0;
			ll_tab_top.setVisibility(View.GONE);	
			tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_collection.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_num.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_top.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.gray));
			v_course.setVisibility(View.VISIBLE);
			v_course_top.setVisibility(View.VISIBLE);
			 v_collection.setVisibility(View.GONE);
			 v_collection_top.setVisibility(View.GONE);
			 v_homework.setVisibility(View.GONE);
			 v_homework_top.setVisibility(View.GONE);
			break;
		case R.id.ll_collection:
			// Tab 2 is the favorites tab. Its number label and underline are highlighted, while
			// the course and homework entries turn gray.
			tabHost.setCurrentTab(2);
			page=2;
			ll_tab_top.setVisibility(View.GONE);	
			tv_course.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num.setTextColor(getResources().getColor(R.color.gray));
			tv_course_top.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_collection.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_collection_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_collection_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_collection_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.gray));
			v_course.setVisibility(View.GONE);
			v_course_top.setVisibility(View.GONE);
			 v_collection.setVisibility(View.VISIBLE);
			 v_collection_top.setVisibility(View.VISIBLE);
			 v_homework.setVisibility(View.GONE);
			 v_homework_top.setVisibility(View.GONE);
			break;
		case R.id.ll_homework:
			// Tab 3 is the homework tab, and its content view, llContent, holds the
			// ImageWaterFall.
			tabHost.setCurrentTab(3);
			page=3;
			ll_tab_top.setVisibility(View.GONE);	
			tv_course.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num.setTextColor(getResources().getColor(R.color.gray));
			tv_course_top.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_collection.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_num.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_top.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			v_course.setVisibility(View.GONE);
			v_course_top.setVisibility(View.GONE);
			 v_collection.setVisibility(View.GONE);
			 v_collection_top.setVisibility(View.GONE);
			 v_homework.setVisibility(View.VISIBLE);
			 v_homework_top.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_course_top:		
			// This is the pinned copy of the course entry and repeats the ll_course case exactly.
			tabHost.setCurrentTab(0);	
			page=0;
			ll_tab_top.setVisibility(View.GONE);	
			tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_collection.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_num.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_top.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.gray));
			v_course.setVisibility(View.VISIBLE);
			v_course_top.setVisibility(View.VISIBLE);
			 v_collection.setVisibility(View.GONE);
			 v_collection_top.setVisibility(View.GONE);
			 v_homework.setVisibility(View.GONE);
			 v_homework_top.setVisibility(View.GONE);
			break;
		case R.id.ll_collection_top:
			// This is the pinned copy of the favorites entry and repeats the ll_collection case.
			tabHost.setCurrentTab(2);
			page=2;
			ll_tab_top.setVisibility(View.GONE);
			tv_course.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num.setTextColor(getResources().getColor(R.color.gray));
			tv_course_top.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_collection.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_collection_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_collection_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_collection_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.gray));
			 v_course.setVisibility(View.GONE);
			 v_course_top.setVisibility(View.GONE);
			 v_collection.setVisibility(View.VISIBLE);
			 v_collection_top.setVisibility(View.VISIBLE);
			 v_homework.setVisibility(View.GONE);
			 v_homework_top.setVisibility(View.GONE);
			break;
		case R.id.ll_homework_top:
			// This is the pinned copy of the homework entry and repeats the ll_homework case.
			tabHost.setCurrentTab(3);
			page=3;
			ll_tab_top.setVisibility(View.GONE);	
			tv_course.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num.setTextColor(getResources().getColor(R.color.gray));
			tv_course_top.setTextColor(getResources().getColor(R.color.gray));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_collection.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_num.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_top.setTextColor(getResources().getColor(R.color.gray));
			tv_collection_num_top.setTextColor(getResources().getColor(R.color.gray));
			tv_homework.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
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
	public void onScroll(int scrollY) {
		loc=Utils.getLocation(ll_tab);
		loc_rl_top=Utils.getLocation(iv_draft);
		
		RelativeLayout.LayoutParams ps=(RelativeLayout.LayoutParams) iv_draft.getLayoutParams();
		int margin=ps.bottomMargin;
		// The pinned bar shows once ll_tab's top rises above iv_draft's lower edge plus its bottom
		// margin. For example, if iv_draft is at y=50 with height 40 and margin 10, the threshold
		// is 100, so an ll_tab top of 95 shows the bar and 110 hides it.
		if(loc[1]<loc_rl_top[1]+loc_rl_top[3]+margin){
			ll_tab_top.setVisibility(View.VISIBLE);
			flag=true;
		}else{
			ll_tab_top.setVisibility(View.GONE);
			flag=false;
		}
		int[] loc_fans=Utils.getLocation(tv_fensi);	
		// The pinned fans and follow labels show only while ll_tab's top is below the lower edge
		// of the in-header fans label.
		if(loc[1]>loc_fans[1]+loc_fans[3]){
			tv_fensi_top.setVisibility(View.VISIBLE);
			tv_guanzhu_top.setVisibility(View.VISIBLE);
		}else{
			tv_fensi_top.setVisibility(View.GONE);
			tv_guanzhu_top.setVisibility(View.GONE);
		}
		int[] loc_touxiang=Utils.getLocation(iv_touxiang);
		// The avatar, news and search copies need ll_tab's top to be more than 90 px below the
		// avatar's lower edge. The expert badge copy is shown here only when expert is exactly
		// "1", and it is always hidden in the other branch.
		if(loc[1]>loc_touxiang[1]+loc_touxiang[3]+90){
			iv_touxiang_top.setVisibility(View.VISIBLE);
			iv_new_top.setVisibility(View.VISIBLE);
			iv_search_top.setVisibility(View.VISIBLE);
			if(personal!=null){
				if(personal.getExpert()!=null){
					if(personal.getExpert().equals("1")){
						iv_daren_top.setVisibility(View.VISIBLE);
					}
				}
			}			
		}else{
			iv_touxiang_top.setVisibility(View.GONE);
			iv_daren_top.setVisibility(View.GONE);
			iv_new_top.setVisibility(View.GONE);
			iv_search_top.setVisibility(View.GONE);
		}
				
		int[] loc1=Utils.getLocation(vvv);
		// h is the measured height of the scroll view's only child, which is the full content
		// height.
		int h=sl.getChildAt(0).getMeasuredHeight();			
		// A load is requested when vvv's top plus the content height is below twice the screen
		// height. For a 1920 px screen, that means when the sum drops under 3840.
		if(loc1[1]+h<height*2){	
			switch (tabHost.getCurrentTab()) {
			case 0:
				if (!isLoading
						&& (pageIndex * pageSize < maxPageIndex || maxPageIndex == 0)) {
					AsyncSelectCourse asc = new AsyncSelectCourse(false);
					asc.execute();
				}				
				break;
			case 2:
				// The favorites case checks only the loading flag. The task itself tests the page
				// bounds in all three of its steps, so once every page is loaded, the task runs
				// and does nothing.
				if (!isLoading_c) {
					AsyncSelectCourseListByFavorite asc = new AsyncSelectCourseListByFavorite(
							false);
					asc.execute();
				}				
				break;
			case 3:
				// Homework uses the same bounds test as courses, with its own counters. Tab 1 has
				// no case, so scrolling there never loads.
				if (!isLoading_h
						&& (pageIndex_h * pageSize_h < maxPageIndex_h
						|| maxPageIndex_h == 0)) {
					AsyncHomeworksFirst ash = new AsyncHomeworksFirst(false);
					ash.execute();
				}
				break;
			}			
		}
	}

	@Override
	public void myOnInterceptTouchEvent(MotionEvent ev) {
		
		if(flag){
			switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:			
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
		}
	}
	@Override
	public void stopScroll() {
		int[] loc=Utils.getLocation(ll_tab);
		int[] loc_rl_top=Utils.getLocation(iv_draft);
		
		RelativeLayout.LayoutParams ps=(RelativeLayout.LayoutParams) iv_draft.getLayoutParams();
		int margin=ps.bottomMargin;
		if(loc[1]<loc_rl_top[1]+loc_rl_top[3]+margin){
			ll_tab_top.setVisibility(View.VISIBLE);
			flag=true;
		}else{
			ll_tab_top.setVisibility(View.GONE);
			flag=false;
		}
		int[] loc_fans=Utils.getLocation(tv_fensi);	
		if(loc[1]>loc_fans[1]+loc_fans[3]){
			tv_fensi_top.setVisibility(View.VISIBLE);
			tv_guanzhu_top.setVisibility(View.VISIBLE);
		}else{
			tv_fensi_top.setVisibility(View.GONE);
			tv_guanzhu_top.setVisibility(View.GONE);
		}
		int[] loc_touxiang=Utils.getLocation(iv_touxiang);
		if(loc[1]>loc_touxiang[1]+loc_touxiang[3]+90){
			iv_touxiang_top.setVisibility(View.VISIBLE);
			iv_new_top.setVisibility(View.VISIBLE);
			iv_search_top.setVisibility(View.VISIBLE);
			if(personal!=null){
				if(personal.getExpert()!=null){
					if(personal.getExpert().equals("1")){
						iv_daren_top.setVisibility(View.VISIBLE);
					}
				}
			}			
		}else{
			iv_touxiang_top.setVisibility(View.GONE);
			iv_daren_top.setVisibility(View.GONE);
			iv_new_top.setVisibility(View.GONE);
			iv_search_top.setVisibility(View.GONE);
		}
	}
	class AsyncGetUserInfoe extends AsyncTask<String, Void, String>{
		/**
		 * This task loads the profile. The fields start at 0 and an empty string, so a failed
		 * request reaches onPostExecute with errorCode 0.
		 */
		BufferedReader reader;
		SelectDialog mDialog;
		int errorCode = 0;
		String errorMessage = "";
		@Override
		protected void onPreExecute() {
			showSendingDialog(); 
			// The dialog is captured for this run, so the dismiss at the end closes this run's
			// dialog even if another run has since replaced `dialogs`.
			mDialog=dialogs;
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			HttpParams httpPa = new BasicHttpParams();
			// Both the connect timeout and the read timeout are 5000 ms. A timeout is caught below
			// and leaves errorCode at 0.
			HttpConnectionParams.setConnectionTimeout(httpPa, 5000);
			HttpConnectionParams.setSoTimeout(httpPa, 5000);
			HttpClient client = new DefaultHttpClient(httpPa);
			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url_personal));
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// The shared request parameters are added to the list first, and the user id is
				// appended after them.
				Utils.initHttp(list,getActivity());
				list.add(new BasicNameValuePair("uid", userId+""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,
						"UTF-8");
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				// Lines are joined without separators, which is fine for a JSON body.
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {

					sb.append(line);
				}
				// The profile fields are written into the shared `personal` object on the worker
				// thread. The UI reads them in onPostExecute after this method returns.
				JSONObject jonb = new JSONObject(sb.toString());
				errorMessage=Utils.getErrorMessage(jonb);
				JSONObject jsondata=HttpClientUtils.parseJSONSObject(jonb, "data");
				errorCode = HttpClientUtils.parseJSONInt(jonb, "errorCode");
				personal.setCourseNum(HttpClientUtils.parseJSONInt(jsondata, "courseNum"));		//用户教程数量
				personal.setId(HttpClientUtils.parseJSONInt(jsondata, "id"));				//用户id
				personal.setHomeWorkNum(HttpClientUtils.parseJSONInt(jsondata, "homeWorkNum"));	//用户作业数量
				personal.setFansNum(HttpClientUtils.parseJSONInt(jsondata, "fansNum"));			//用户粉丝数量
				personal.setFavoriteNum(HttpClientUtils.parseJSONInt(jsondata, "favoriteNum"));	//用户收藏数量
				personal.setStarNum(HttpClientUtils.parseJSONInt(jsondata, "starNum"));			//用户关注数量
				personal.setSex(HttpClientUtils.parseJSONString(jsondata, "sex"));				//用户性别
				personal.setNickname(HttpClientUtils.parseJSONString(jsondata, "nickname"));		//用户昵称
				personal.setMobile(HttpClientUtils.parseJSONString(jsondata, "mobile"));			//用户电话
				personal.setHeadimgurl(HttpClientUtils.parseJSONString(jsondata, "headimgurl"));	//用户头像Url
				personal.setIntro(HttpClientUtils.parseJSONString(jsondata, "intro"));//用户简介
				personal.setExpert(HttpClientUtils.parseJSONString(jsondata, "expert"));//用户是否是达人
				personal.setUserPerfect(HttpClientUtils.parseJSONString(jsondata, "userPerfect"));//达人资料
				personal.setUserSkilled(HttpClientUtils.parseJSONString(jsondata, "userSkilled"));//达人技能
				personal.setNewFansCount(HttpClientUtils.parseJSONInt(jsondata, "newFansCount"));//新的粉丝
				personal.setNewMessageCount(HttpClientUtils.parseJSONInt(jsondata, "newMessageCount"));//新的消息
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				releaseHttp(reader, client);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// An errorCode of 9000 takes the success path, 2000 sends the user to the login
			// screen, and any other value shows a toast. A network failure leaves errorCode 0 and
			// errorMessage empty, so the toast text is "0".
			if (errorCode == 9000) {
				isGetUserInfo=true;//已经获取到个人信息
				// Every profile field is saved to preferences, userId included, so the next
				// onCreateView reads the id the server returned.
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putString("sex", personal.getSex());
				editor.putBoolean("isGetUserInfo", true);
				editor.putString("nickname", personal.getNickname());
				editor.putString("mobile", personal.getMobile());
				editor.putString("headimgurl", personal.getHeadimgurl());
				editor.putString("intro", personal.getIntro());
				editor.putString("expert", personal.getExpert());
				editor.putString("userPerfect", personal.getUserPerfect());
				editor.putString("userSkilled", personal.getUserSkilled());
				editor.putInt("userId", personal.getId());
				editor.putInt("courseNum", personal.getCourseNum());
				editor.putInt("homeWorkNum", personal.getHomeWorkNum());
				editor.putInt("fansNum", personal.getFansNum());
				editor.putInt("starNum", personal.getStarNum());
				editor.putInt("favoriteNum", personal.getFavoriteNum());
				editor.putInt("newFansCount", personal.getNewFansCount());
				editor.putInt("newMessageCount", personal.getNewMessageCount());
				editor.commit();
				
				tv_course_num.setText(personal.getCourseNum()+"");
				tv_course_num_top.setText(personal.getCourseNum()+"");
				tv_collection_num.setText(personal.getFavoriteNum()+"");
				tv_collection_num_top.setText(personal.getFavoriteNum()+"");
				tv_homework_num.setText(personal.getHomeWorkNum()+"");
				tv_homework_num_top.setText(personal.getHomeWorkNum()+"");
				tv_guanzhu_top.setText("关注"+personal.getStarNum());
				tv_guanzhu.setText("关注"+personal.getStarNum());
				tv_fensi_top.setText("粉丝"+personal.getFansNum());
				tv_fensi.setText("粉丝"+personal.getFansNum());
				tv_personal.setText(personal.getIntro());
				// The new-fans and new-message markers show only for positive counts and are
				// hidden otherwise, so they clear after the user has seen them.
				if(personal.getNewFansCount()>0){
					iv_new_info.setVisibility(View.VISIBLE);
				}else{
					iv_new_info.setVisibility(View.GONE);
				}
				if(personal.getNewMessageCount()>0){
					iv_news.setVisibility(View.VISIBLE);
				}else{
					iv_news.setVisibility(View.GONE);
				}
				// An empty nickname is replaced by a fixed label followed by the id in
				// parentheses. For example, id 42 shows the label with "(42)".
				if(!personal.getNickname().equals("")){
					tv_nickname.setText(personal.getNickname());
				}else{
					tv_nickname.setText("用户("+personal.getId()+")");
				}		
				// Sex "1" and "2" choose the two icons. Any other value leaves the icon that is
				// already set.
				if(personal.getSex().equals("1")){
					iv_sex.setBackgroundResource(R.drawable.sex_boy);
				}else if(personal.getSex().equals("2")){
					iv_sex.setBackgroundResource(R.drawable.sex_girl);
				}
				
				// The test uses endsWith, so any value ending in "0" hides both expert badges and
				// any value ending in "1" shows both. Other values leave the badges unchanged.
				if(personal.getExpert().endsWith("0")){
					iv_daren.setVisibility(View.GONE);
					iv_daren_top.setVisibility(View.GONE);
				}else if(personal.getExpert().endsWith("1")){
					iv_daren.setVisibility(View.VISIBLE);
					iv_daren_top.setVisibility(View.VISIBLE);
				}
				String headimgurl=personal.getHeadimgurl();
				// The header avatar and the pinned avatar both load from the same URL. A third
				// plain load goes to MyImageLoadingListener, which blurs the image for the
				// background. dImageUrl is updated only after all three calls have been issued.
				if(!dImageUrl.equals(headimgurl)){
					iv_touxiang.setBackgroundDrawable(null);
					imageLoader.displayImage(headimgurl, iv_touxiang,options_head);
					iv_touxiang_top.setBackgroundDrawable(null);
					imageLoader.displayImage(headimgurl, iv_touxiang_top,options_head);	
					imageLoader.loadImage(personal.getHeadimgurl(), new MyImageLoadingListener());
					dImageUrl=headimgurl;
				}				
				// All six counters go back to 0 and each task is created with clearing on. Every
				// successful profile fetch therefore rebuilds the three lists from their first
				// page, instead of adding to what is already there.
				pageIndex=0;
				maxPageIndex=0;
				pageIndex_c=0;
				maxPageIndex_c=0;
				pageIndex_h=0;
				maxPageIndex_h=0;
				AsyncSelectCourse asc=new AsyncSelectCourse(true);
				asc.execute();
				AsyncSelectCourseListByFavorite as=new AsyncSelectCourseListByFavorite(true);
				as.execute();
				AsyncHomeworksFirst ash=new AsyncHomeworksFirst(true);
				ash.execute();
				isFirst=false;
			}else if(errorCode==2000){	
				// The login screen is started before this activity is finished, and "sss" is saved
				// as 1 in between. Both activity calls are skipped if the fragment is detached.
				if(getActivity()!=null){
					startActivity(new Intent(getActivity(),ActivityLogin.class).putExtra("type", 1));
				}
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putInt("sss", 1);
				editor.commit();
				if(getActivity()!=null){
					getActivity().finish();
				}
				
			}else{
				if(errorMessage.equals("")){
					if(getActivity()!=null){
						Toast.makeText(getActivity(), errorCode+"", 200).show();
					}			
				}else{
					if(getActivity()!=null){
						Toast.makeText(getActivity(), errorMessage, 200).show();
					}				
				}				
			}	
			// The dismiss runs on every branch, so the blocking dialog never stays open after the
			// request finishes.
			mDialog.dismiss();
		}
	}
	
	@SuppressWarnings("deprecation")
	private class MyImageLoadingListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String imageUri, View view) {		
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {	
			if(loadedImage!=null){				
				final Bitmap bitmap=loadedImage;
				// The blur runs on a new thread to keep it off the UI thread. The drawable comes
				// back through the handler, because views may only be changed on the main thread.
				new Thread(new Runnable() {		
					@Override
					public void run() {
						Drawable d =Utils.blurBitmap(bitmap);
						Message msg=new Message();
						msg.obj=d;
						handler.sendMessage(msg);
					}
				}).start();
			}				
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
		
	}
	
	Handler handler = new Handler() {
		// The handler is created with the fragment on the main thread, so this runs there and puts
		// the blurred drawable on rl_bg.
		public void handleMessage(android.os.Message msg) {
			Drawable bitmap =(Drawable) msg.obj;
			rl_bg.setBackgroundDrawable(bitmap);
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 查询教程
	 * 
	 *
	 */
	class AsyncSelectCourse extends AsyncTask<String, Void, String> {
		BufferedReader reader;
		int errorCode=0;
		String errorMessage="";
		List<ModelCourse> s_courses;
		boolean mFlag;
		/**
		 * mFlag true clears courses before the new page is added, which the profile refresh uses.
		 * Scroll loads pass false, so they add to the end of the list.
		 */
		public AsyncSelectCourse(boolean flag){
			mFlag=flag;
		}
		@Override
		protected void onPreExecute() {
			Log.i("iii", "pageIndex--" + pageIndex);
			Log.i("iii", "maxPageIndex--" + maxPageIndex);
			// isLoading is set only when another page may exist. When the bounds are reached, all
			// three steps skip their work.
			if (pageIndex * pageSize < maxPageIndex || maxPageIndex == 0) {
				isLoading = true;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (pageIndex * pageSize < maxPageIndex || maxPageIndex == 0) {
				HttpParams httpPa = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpPa, 5000);
				HttpConnectionParams.setSoTimeout(httpPa, 5000);
				HttpClient client = new DefaultHttpClient(httpPa);
				HttpPost post = new HttpPost();
				try {
					post.setURI(new URI(url_course));
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					Utils.initHttp(list,getActivity());
					list.add(new BasicNameValuePair("pageIndex", pageIndex+""));
					list.add(new BasicNameValuePair("pageSize", pageSize+""));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,"UTF-8");
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					reader = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					while ((line = reader.readLine()) != null) {

						sb.append(line);
					}
					s_courses=new ArrayList<ModelCourse>();
					JSONObject jonb = new JSONObject(sb.toString());
					errorMessage=Utils.getErrorMessage(jonb);
					JSONObject jsondata=HttpClientUtils.parseJSONSObject(jonb, "data");
					// maxPageIndex takes the total item count, and pageIndex is replaced by the
					// server's echoed index before onPostExecute adds one. For example, a request
					// for page 1 that echoes 1 leaves pageIndex at 2.
					maxPageIndex=HttpClientUtils.parseJSONInt(jsondata, "resultCount");
					pageIndex=HttpClientUtils.parseJSONInt(jsondata, "pageIndex");
					errorCode=HttpClientUtils.parseJSONInt(jonb, "errorCode");
					// The item array is read from the top-level "results" key, not from inside
					// "data".
					JSONArray jsona=jonb.getJSONArray("results");
					for(int i=0;i<jsona.length();i++){
						JSONObject jso=jsona.getJSONObject(i);
						ModelCourse mc=new ModelCourse();
						mc.setId(HttpClientUtils.parseJSONInt(jso, "id"));
						mc.setExpert(HttpClientUtils.parseJSONString(jso, "expert"));
						mc.setUid(HttpClientUtils.parseJSONInt(jso, "uid"));
						mc.setStatus(HttpClientUtils.parseJSONString(jso, "status"));
						mc.setViews(HttpClientUtils.parseJSONInt(jso, "views"));
						mc.setLikes(HttpClientUtils.parseJSONInt(jso, "likes"));
						mc.setFavorites(HttpClientUtils.parseJSONInt(jso, "favorites"));
						mc.setCourseNum(HttpClientUtils.parseJSONInt(jso, "courseNum"));
						mc.setFansNum(HttpClientUtils.parseJSONInt(jso, "fansNum"));
						mc.setComments(HttpClientUtils.parseJSONInt(jso, "comments"));
						mc.setTitle(HttpClientUtils.parseJSONString(jso, "title"));
						mc.setIntro(HttpClientUtils.parseJSONString(jso, "intro"));
						mc.setImgurl(HttpClientUtils.parseJSONString(jso, "imgurl"));
						mc.setCreateTime(HttpClientUtils.parseJSONString(jso, "createTime"));
						mc.setHeadimgurl(HttpClientUtils.parseJSONString(jso, "headimgurl"));
						mc.setNickname(HttpClientUtils.parseJSONString(jso, "nickname"));					
						s_courses.add(mc);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					releaseHttp(reader, client);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The bounds are checked again with the values the server just returned, so the whole
			// post-processing, including resetting isLoading, depends on that new state.
			if (pageIndex * pageSize < maxPageIndex || maxPageIndex == 0) {
				if (errorCode == 9000) {
					pageIndex++;
					if(mFlag){
						courses.clear();
					}			
					courses.addAll(s_courses);
					if(courses.size()!=0){
						// A first page shorter than 12 is padded with blank courses up to 12. For
						// example, 5 results get 7 blank entries, so the list holds 12 items.
						if(courses.size()<12){
							int size=courses.size();
							for(int i=size;i<12;i++){
								courses.add(new ModelCourse(0, "", 0, "", "", 0, 0, 0, 0, 0, 0, "", "", "", "", "", 0, 0));
							}
						}
						if(cwf==null){
							// The waterfall is built once around the shared list and put in place
							// of llCourse's children. Both cache counts are 6*(12/4)=18. The
							// dialog type is 1, which makes item dialogs delete the course.
							cwf=new CourseWaterFall(getActivity(), courses, width,true);	
							llCourse.removeAllViews();
							llCourse.addView(cwf);
							cwf.setPositionCacheNum(6*(12/4));
							cwf.setOppositeCacheNum(6*(12/4));
							cwf.setMyDialog(new CourseDialogs(1));
						}
						// This runs for the first page and for every later page, so the view
						// redraws from the list it already holds.
						cwf.notifyDataSetChanged();
					}				
				} else if(errorCode==2000){		
					if(getActivity()!=null){
						startActivity(new Intent(getActivity(),ActivityLogin.class).putExtra("type", 1));
						getActivity().finish();
					}
				} else {
					if(errorMessage.equals("")){
						if(getActivity()!=null){
							Toast.makeText(getActivity(), "请检查网络", 200).show();
						}			
					}else{
						if(getActivity()!=null){
							Toast.makeText(getActivity(), errorMessage, 200).show();
						}				
					}				
				}
				// The loading guard is cleared only inside the same bounds check, after any of the
				// three outcomes.
				isLoading=false;
			}
		}
	}
	
	/**
	 * 查询收藏的教程
	 * 
	 *
	 */
	class AsyncSelectCourseListByFavorite extends AsyncTask<String, Void, String> {
		BufferedReader reader;
		int errorCode=0;
		String errorMessage="";
		List<ModelCourse> s_courses_c;
		boolean mFlag;
		public AsyncSelectCourseListByFavorite(boolean flag){
			// mFlag works as in AsyncSelectCourse, but it clears courses_c.
			mFlag=flag;
		}
		@Override
		protected void onPreExecute() {
			// This is the same bounds test as the course task, using the favorites counters.
			if (pageIndex_c * pageSize_c < maxPageIndex_c
					|| maxPageIndex_c == 0) {
				isLoading_c = true;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (pageIndex_c * pageSize_c < maxPageIndex_c
					|| maxPageIndex_c == 0) {
				HttpParams httpPa = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpPa, 5000);
				HttpConnectionParams.setSoTimeout(httpPa, 5000);
				HttpClient client = new DefaultHttpClient(httpPa);
				HttpPost post = new HttpPost();
				try {
					post.setURI(new URI(url_favorite));
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					Utils.initHttp(list,getActivity());
					list.add(new BasicNameValuePair("pageIndex", pageIndex_c+""));
					list.add(new BasicNameValuePair("pageSize", pageSize_c+""));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,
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
					s_courses_c=new ArrayList<ModelCourse>();
					JSONObject jonb = new JSONObject(sb.toString());
					errorCode=HttpClientUtils.parseJSONInt(jonb, "errorCode");
					errorMessage=Utils.getErrorMessage(jonb);
					JSONObject jsondata =HttpClientUtils.parseJSONSObject(jonb, "data");
					// Unlike the course task, no page index is read from the reply. pageIndex_c
					// moves forward only through the local increment in onPostExecute.
					maxPageIndex_c = HttpClientUtils.parseJSONInt(jsondata, "resultCount");
					JSONArray jsona = jonb.getJSONArray("results");
					for (int i = 0; i < jsona.length(); i++) {
						JSONObject jso = jsona.getJSONObject(i);
						ModelCourse mc = new ModelCourse();
						mc.setId(HttpClientUtils.parseJSONInt(jso, "id"));
						mc.setExpert(HttpClientUtils.parseJSONString(jso, "expert"));
						mc.setStatus(HttpClientUtils.parseJSONString(jso, "status"));
						mc.setUid(HttpClientUtils.parseJSONInt(jso, "uid"));
						mc.setViews(HttpClientUtils.parseJSONInt(jso, "views"));
						mc.setLikes(HttpClientUtils.parseJSONInt(jso, "likes"));
						mc.setFavorites(HttpClientUtils.parseJSONInt(jso, "favorites"));
						mc.setCourseNum(HttpClientUtils.parseJSONInt(jso, "courseNum"));
						mc.setFansNum(HttpClientUtils.parseJSONInt(jso, "fansNum"));
						mc.setComments(HttpClientUtils.parseJSONInt(jso, "comments"));
						mc.setTitle(HttpClientUtils.parseJSONString(jso, "title"));
						mc.setIntro(HttpClientUtils.parseJSONString(jso, "intro"));
						mc.setImgurl(HttpClientUtils.parseJSONString(jso, "imgurl"));
						mc.setCreateTime(HttpClientUtils.parseJSONString(jso, "createTime"));
						mc.setHeadimgurl(HttpClientUtils.parseJSONString(jso, "headimgurl"));
						mc.setNickname(HttpClientUtils.parseJSONString(jso, "nickname"));
						s_courses_c.add(mc);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					releaseHttp(reader, client);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("iii", "pageIndex_c---"+pageIndex_c);
			if (pageIndex_c * pageSize_c < maxPageIndex_c || maxPageIndex_c == 0) {
				if (errorCode == 9000) {
					pageIndex_c++;
					if(mFlag){
						courses_c.clear();
					}		
					courses_c.addAll(s_courses_c);
					if(courses_c.size()!=0){
						// A short favorites list is padded with blanks to 12 in the same way. For
						// example, 3 favorites get 9 blank entries.
						if(courses_c.size()<12){
							int size=courses_c.size();
							for(int i=size;i<12;i++){
								courses_c.add(new ModelCourse(0, "", 0, "", "", 0, 0, 0, 0, 0, 0, "", "", "", "", "", 0, 0));
							}
						}
						Log.i("iii", "courses_c.size()---"+courses_c.size());
						if(fwf==null){
							// fwf is built once, in place of llFavorite's children. Dialog type 2
							// makes item dialogs remove the favorite rather than delete a course.
							fwf=new CourseWaterFall(getActivity(), courses_c,width,true);							
							llFavorite.removeAllViews();
							llFavorite.addView(fwf);
							fwf.setPositionCacheNum(6*(12/4));
							fwf.setOppositeCacheNum(6*(12/4));
							fwf.setMyDialog(new CourseDialogs(2));
						}
						fwf.notifyDataSetChanged();
					}
				} else if(errorCode==2000){		
					if (getActivity() != null) {
						startActivity(new Intent(getActivity(),
								ActivityLogin.class).putExtra("type", 1));
						getActivity().finish();
					}
				} else {
					if (errorMessage.equals("")) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请检查网络",
									200).show();
						}
					} else {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), errorMessage, 200)
									.show();
						}
					}
				}
				// The favorites guard is cleared here. The scroll and list listeners both check it
				// before starting another fetch.
				isLoading_c=false;
			}
		}
	}
	
	/**
	 *  后台请求处理(加载数据)
	 * 
	 *
	 */
	class AsyncHomeworksFirst extends AsyncTask<String, Void, String> {
		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";
		List<ModelHomeworkP> s_homeworks;
		boolean mFlag;
		public AsyncHomeworksFirst(boolean flag){
			// The flag clears the homework list before the first page is added when the profile
			// refreshes.
			mFlag=flag;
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
				HttpParams httpPa = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpPa, 5000);
				HttpConnectionParams.setSoTimeout(httpPa, 5000);
				HttpClient client = new DefaultHttpClient(httpPa);
				HttpPost post = new HttpPost();
				try {
					post.setURI(new URI(url_homework));
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					Utils.initHttp(list,getActivity());
					list.add(new BasicNameValuePair("pageIndex", pageIndex_h
							+ ""));
					list.add(new BasicNameValuePair("pageSize", pageSize_h + ""));
					// Homework is filtered by author through userId. This is the only list request
					// that sends the user id.
					list.add(new BasicNameValuePair("authorId", userId + ""));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,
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
					s_homeworks = new ArrayList<ModelHomeworkP>();
					JSONObject jonb = new JSONObject(sb.toString());
					errorMessage = Utils.getErrorMessage(jonb);
					JSONObject jsondata = HttpClientUtils.parseJSONSObject(
							jonb, "data");
					// maxPageIndex_h holds the total item count. pageIndex_h moves forward only
					// through the increment in onPostExecute.
					maxPageIndex_h = HttpClientUtils.parseJSONInt(jsondata,
							"resultCount");
					errorCode = HttpClientUtils.parseJSONInt(jonb, "errorCode");
					JSONArray jsona = jonb.getJSONArray("results");
					for (int i = 0; i < jsona.length(); i++) {
						JSONObject jso = jsona.getJSONObject(i);
						ModelHomeworkP mc = new ModelHomeworkP();
						mc.setExpert(HttpClientUtils.parseJSONString(jso,"expert"));
						mc.setViews(HttpClientUtils.parseJSONInt(jso, "views"));
						mc.setLikes(HttpClientUtils.parseJSONInt(jso, "likes"));
						mc.setComments(HttpClientUtils.parseJSONInt(jso,"comments"));
						mc.setUid(HttpClientUtils.parseJSONInt(jso, "uid"));
						mc.setId(HttpClientUtils.parseJSONInt(jso, "id"));
						mc.setTitle(HttpClientUtils.parseJSONString(jso, "title"));
						mc.setIntro(HttpClientUtils.parseJSONString(jso, "intro"));
						mc.setImgurl(HttpClientUtils.parseJSONString(jso,"imgurl"));
						mc.setNickname(HttpClientUtils.parseJSONString(jso,"nickname"));
						mc.setHeadimgurl(HttpClientUtils.parseJSONString(jso,"headimgurl"));
						s_homeworks.add(mc);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					releaseHttp(reader, client);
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
					// Padding happens only for 1 to 11 items, so an empty result stays empty and
					// no view is created. For example, 4 homeworks get 8 blank entries.
					if(homeworks.size()>0&&homeworks.size()<12){
						for(int i=homeworks.size();i<12;i++){
							homeworks.add(new ModelHomeworkP(0, 0, 0, 0, 0, 0, 0, "", "","", "", "", "", "", "",  "",null, null, 0, 0, 0));
						}
					}
					if (homeworks.size() != 0) {
						if(iwf==null){
							// The homework waterfall is built once, with the same cache counts of
							// 18 and a MyDialogs handler for deletion.
							iwf=new ImageWaterFall(getActivity(), homeworks);
							llContent.removeAllViews();
							llContent.addView(iwf);
							iwf.setPositionCacheNum(6*(12/4));
							iwf.setOppositeCacheNum(6*(12/4));
							iwf.setMyDialog(new MyDialogs());
						}
						iwf.notifyDataSetChanged();
						
					}
				} else if(errorCode==2000){		
					if (getActivity() != null) {
						startActivity(new Intent(getActivity(),
								ActivityLogin.class).putExtra("type", 1));
						getActivity().finish();
					}
				} else {
					if (errorMessage.equals("")) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请检查网络", 200).show();
						}
					} else {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), errorMessage, 200)
									.show();
						}
					}
				}
				isLoading_h = false;
			}
		}

	}
	
	
	/**
	 *  删除教程
	 * 
	 *
	 */
	class AsyncDeleteCourse extends AsyncTask<Integer, Void, Integer> {
		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";
		int pos;
		View view;
		int courseId;
		/**
		 * The course id is read on the UI thread when the task is created, so the request sends
		 * the id the user confirmed. The position is kept separately and used later for removal.
		 */
		public AsyncDeleteCourse(int pos,View view) {
			this.pos=pos;
			this.view=view;
			this.courseId=courses.get(pos).getId();
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			HttpParams httpPa = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpPa, 5000);
			HttpConnectionParams.setSoTimeout(httpPa, 5000);
			HttpClient client = new DefaultHttpClient(httpPa);
			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url_deleteCourse));
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				Utils.initHttp(list,getActivity());
				list.add(new BasicNameValuePair("courseId", courseId+""));
				Log.i("iii", "pos---"+pos);
				Log.i("iii", "courseId---"+courseId);
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,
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
				JSONObject jonb = new JSONObject(sb.toString());
				errorMessage=Utils.getErrorMessage(jonb);
				errorCode=HttpClientUtils.parseJSONInt(jonb, "errorCode");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				releaseHttp(reader, client);
			}
			// The result passed to onPostExecute is the error code. It stays 0 when the request or
			// parsing fails.
			return errorCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 9000) {
				// The item at pos is removed from the shared list and the waterfall redraws. The
				// local course count is then decremented, without a refetch.
				courses.remove(pos);
				cwf.notifyDataSetChanged();
				personal.setCourseNum(personal.getCourseNum()-1);
				if(getActivity()!=null){
					Toast.makeText(getActivity(), "删除成功", 200).show();
				}				
				tv_course_num.setText(personal.getCourseNum()+"");
				tv_course_num_top.setText(personal.getCourseNum()+"");
				// When fewer than 2 courses remain, the pinned bar is hidden and flag cleared,
				// since the list is now too short to have scrolled it into view.
				if (personal.getCourseNum() < 2) {
					Log.i("iii", "personal.getFavoriteNum()---" + personal.getFavoriteNum());
					ll_tab_top.setVisibility(View.GONE);
					flag = false;
				}
			} else if(errorCode==2000){		
				if(getActivity()!=null){
					startActivity(new Intent(getActivity(),ActivityLogin.class).putExtra("type", 1));
					getActivity().finish();
				}
			} else {
				if(errorMessage.equals("")){
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "请检查网络", 200).show();
					}			
				}else{
					if(getActivity()!=null){
						Toast.makeText(getActivity(), errorMessage, 200).show();
					}				
				}				
			}
			// Every outcome installs a click listener that opens the course now stored at pos.
			// After a successful removal, that index refers to whichever item moved into it.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ActivityCourseDetails.class);
					intent.putExtra("courseId",courses.get(pos).getId());
					startActivity(intent);
				}
			});
			super.onPostExecute(result);
		}

	}
	
	/**
	 * 取消收藏
	 * 
	 *
	 */
	class AsyncNoFavoriteCourse extends AsyncTask<String, Void, String> {
		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";
		int pos;
		View view;
		/**
		 * Only the position is stored here. The course id is read from courses_c inside
		 * doInBackground.
		 */
		public AsyncNoFavoriteCourse(int pos,View view) {
			this.pos=pos;
			this.view=view;
		}

		@Override
		protected String doInBackground(String... arg0) {
			HttpParams httpPa = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpPa, 5000);
			HttpConnectionParams.setSoTimeout(httpPa, 5000);
			HttpClient client = new DefaultHttpClient(httpPa);
			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url_noFavoriteCourse));
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				Utils.initHttp(list,getActivity());
				list.add(new BasicNameValuePair("courseId", courses_c.get(pos).getId()+""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,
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
				JSONObject jonb = new JSONObject(sb.toString());
				errorCode=HttpClientUtils.parseJSONInt(jonb, "errorCode");
				// This task reads "errorMessage" straight from the JSON instead of using
				// Utils.getErrorMessage like the other tasks.
				errorMessage=HttpClientUtils.parseJSONString(jonb, "errorMessage");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				releaseHttp(reader, client);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (errorCode == 9000) {
				if(getActivity()!=null){
					Toast.makeText(getActivity(), "已删除该收藏", 200).show();
				}				
				// The favorite at pos is removed and the local favorite count decremented. Below 2
				// remaining, the pinned bar is hidden and flag cleared.
				courses_c.remove(pos);
				fwf.notifyDataSetChanged();
				personal.setFavoriteNum(personal.getFavoriteNum()-1);
				tv_collection_num.setText(personal.getFavoriteNum()+"");
				tv_collection_num_top.setText(personal.getFavoriteNum()+"");
				if (personal.getFavoriteNum() < 2) {
					Log.i("iii", "personal.getFavoriteNum()---" + personal.getFavoriteNum());
					ll_tab_top.setVisibility(View.GONE);
					flag = false;
				}
			} else if(errorCode==2000){		
				if(getActivity()!=null){
					startActivity(new Intent(getActivity(),ActivityLogin.class).putExtra("type", 1));
					getActivity().finish();
				}
			} else {
				if(errorMessage.equals("")){
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "请检查网络", 200).show();
					}			
				}else{
					if(getActivity()!=null){
						Toast.makeText(getActivity(), errorMessage, 200).show();
					}				
				}				
			}
			// As with course deletion, the item view gets its open-details click behaviour back
			// whatever the result was.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ActivityCourseDetails.class);
					intent.putExtra("courseId",courses_c.get(pos).getId());
					startActivity(intent);
				}
			});
			super.onPostExecute(result);
		}

	}
	
	/**
	 * 
	 * 删除帖子
	 *
	 */
	class AsyncDeleteHomework extends AsyncTask<Integer, Void, Integer> {
		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";
		int pos;
		View view;
		int homeworkId;
		public AsyncDeleteHomework(int pos,View view) {
			this.pos=pos;
			this.view=view;
			// The homework id is captured when the task is created, on the UI thread, in the same
			// way as AsyncDeleteCourse.
			this.homeworkId=homeworks.get(pos).getId();
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			HttpParams httpPa = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpPa, 5000);
			HttpConnectionParams.setSoTimeout(httpPa, 5000);
			HttpClient client = new DefaultHttpClient(httpPa);
			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url_deleteHomeWork));
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				Utils.initHttp(list,getActivity());
				list.add(new BasicNameValuePair("homeworkId", homeworkId+""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,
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
				JSONObject jonb = new JSONObject(sb.toString());
				errorMessage=Utils.getErrorMessage(jonb);
				errorCode=HttpClientUtils.parseJSONInt(jonb, "errorCode");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				releaseHttp(reader, client);
			}
			return errorCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 9000) {
				homeworks.remove(pos);
				iwf.notifyDataSetChanged();
				personal.setHomeWorkNum(personal.getHomeWorkNum()-1);
				if(getActivity()!=null){
					Toast.makeText(getActivity(), "删除成功", 200).show();
				}
				tv_homework_num.setText(personal.getHomeWorkNum()+"");
				tv_homework_num_top.setText(personal.getHomeWorkNum()+"");
				// This threshold is 3, not the 2 used by the course and favorite deletions. Fewer
				// than 3 remaining homeworks hides the pinned bar.
				if (personal.getHomeWorkNum() < 3) {
					Log.i("iii", "personal.getFavoriteNum()---" + personal.getFavoriteNum());
					ll_tab_top.setVisibility(View.GONE);
					flag = false;
				}
			} else if(errorCode==2000){		
				if(getActivity()!=null){
					startActivity(new Intent(getActivity(),ActivityLogin.class).putExtra("type", 1));
					getActivity().finish();
				}
			} else {
				if(errorMessage.equals("")){
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "请检查网络", 200).show();
					}			
				}else{
					if(getActivity()!=null){
						Toast.makeText(getActivity(), errorMessage, 200).show();
					}				
				}				
			}
			// The item view gets back a click listener that opens homework details for the item at
			// pos.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ActivityHomeworkDetailed.class);
					intent.putExtra("homeworkId",homeworks.get(pos).getId());
					startActivity(intent);
				}
			});
			super.onPostExecute(result);
		}

	}
	
	private class MyDialogs implements ImageWaterFall.MyDialog{
		@Override
		public void showDialog(final View view, final int pos) {
			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("是否要删除该作品....");
			builder.setNeutralButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AsyncDeleteHomework asyncDeleteHomework=new AsyncDeleteHomework(pos,view);
							asyncDeleteHomework.execute();
						}
					});
			builder.setPositiveButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							view.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),ActivityHomeworkDetailed.class);
									intent.putExtra("homeworkId",homeworks.get(pos).getId());
									startActivity(intent);
								}
							});
						}
					});
			dialog = builder.create();
			// Touches outside do not close the dialog, so the user must press one of the two
			// buttons to close it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		@Override
		public void onClick() {
			
		}
	}
	
	private class CourseDialogs implements CourseWaterFall.MyDialog{
		int type;
		/**
		 * type 1 deletes one of the user's own courses from courses, and type 2 removes a favorite
		 * from courses_c. Any other value builds a dialog with only a title.
		 */
		public CourseDialogs(int type){
			this.type=type;
		}
		@Override
		public void showDialog(final View view, final int pos) {
			// The shared builder and dialog fields are overwritten each time, so they always refer
			// to the dialog opened last.
			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			switch (type) {
			case 1:
				builder.setMessage("是否要删除该教程....");
				builder.setNeutralButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The task looks up the course id right away from the current list
								// position, before any network work starts.
								AsyncDeleteCourse asyncDeleteCourse=new AsyncDeleteCourse(pos,view);
								asyncDeleteCourse.execute();
							}
						});
				builder.setPositiveButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								view.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(),ActivityCourseDetails.class);
										intent.putExtra("courseId",courses.get(pos).getId());
										startActivity(intent);
									}
								});
							}
						});
				break;
			case 2:
				builder.setMessage("是否要删除该收藏....");
				builder.setNeutralButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming a favorite removal starts the unfavorite task. That
								// task removes the entry from courses_c and lowers the favorite
								// count only after the server returns 9000.
								AsyncNoFavoriteCourse asyncNoFavoriteCourse=new AsyncNoFavoriteCourse(pos,view);
								asyncNoFavoriteCourse.execute();
							}
						});
				builder.setPositiveButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								view.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(),ActivityCourseDetails.class);
										intent.putExtra("courseId",courses_c.get(pos).getId());
										startActivity(intent);
									}
								});
							}
						});
				break;
			}		
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		public void onClick() {
		}
	}
	
	/**
	 * 点击跳转教程详情
	 * 
	 *
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		int type;
		/**
		 * type 1 opens courses from the own-course list and type 2 from the favorites list. arg2
		 * is used directly as the index into the matching list.
		 */
		public MyOnItemClickListener(int type){
			this.type=type;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (type) {
			case 1:
				Intent intent=new Intent(getActivity(), ActivityCourseDetails.class);
				intent.putExtra("courseId", courses.get(arg2).getId());
				startActivity(intent);
				break;
			case 2:
				Intent intents=new Intent(getActivity(), ActivityCourseDetails.class);
				intents.putExtra("courseId", courses_c.get(arg2).getId());
				startActivity(intents);
				break;		
			}
		}
	}

	/**
	 * 监听收藏列表滑动事件
	 * 
	 *
	 */
	class MyScrollListener implements AbsListView.OnScrollListener {
		int totalItemCount = 0, lastVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The index just past the last visible row is stored for the next scroll-state change.
			lastVisibleItem = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("iii", "list");
			// When the check passes, the next favorites page is requested, if more pages remain
			// and none is loading. This uses the same bounds test as the task itself.
			if (lastVisibleItem > totalItemCount - 2) {// 滑到接近末尾时加载更多
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int itemTop = location[1];
				// 获得父控件的位置
				int[] parentLocation = new int[2];
				view.getLocationOnScreen(parentLocation);
				if (pageIndex_c * pageSize_c < maxPageIndex_c
						|| maxPageIndex_c == 0) {
					if (!isLoading_c) {
						AsyncSelectCourseListByFavorite asc = new AsyncSelectCourseListByFavorite(
								false);
						asc.execute();
					}
				}
			}
		}
		
	}
	
	class AsyncUpdateHeaderIcon extends AsyncTask<String, Void, String>{
		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";
		String headimgurl;
		/**
		 * The URL passed in is the one sent to the server. On success, though, the value saved to
		 * preferences is read from the shared upLoadPhoto field.
		 */
		public AsyncUpdateHeaderIcon(String headimgurl){
			this.headimgurl=headimgurl;
		}
		@Override
		protected String doInBackground(String... arg0) {
			HttpParams httpPa = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpPa, 5000);
			HttpConnectionParams.setSoTimeout(httpPa, 5000);
			HttpClient client = new DefaultHttpClient(httpPa);
			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url_updateHeaderIcon));
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				Utils.initHttp(list,getActivity());
				list.add(new BasicNameValuePair("headimgurl", headimgurl));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,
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
				JSONObject jonb = new JSONObject(sb.toString());
				errorMessage=Utils.getErrorMessage(jonb);
				errorCode=HttpClientUtils.parseJSONInt(jonb, "errorCode");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				releaseHttp(reader, client);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (errorCode == 9000) {
				if(getActivity()!=null){
					Toast.makeText(getActivity(), "头像更换成功", 200).show();
				}		
				SharedPreferences.Editor editor=sharedPreferences.edit();
				// The saved avatar URL is replaced and "upload" is set to an empty string. The
				// visible avatar is not reloaded here, so the new image only appears after the
				// next profile fetch returns the changed URL.
				editor.putString("headimgurl", upLoadPhoto.getUrl());
				editor.putString("upload", "");
				editor.commit();
			} else if(errorCode==2000){		
				if(getActivity()!=null){
					startActivity(new Intent(getActivity(),ActivityLogin.class).putExtra("type", 1));
					getActivity().finish();
				}
			} else {
				if(errorMessage.equals("")){
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "请检查网络", 200).show();
					}			
				}else{
					if(getActivity()!=null){
						Toast.makeText(getActivity(), errorMessage, 200).show();
					}				
				}				
			}	
		}		
	}
	
	class AsyncUpLaod extends AsyncTask<String, Void, String> {
		String mImageName;
		String result="false";
		public AsyncUpLaod(String imageName) {
			mImageName = imageName;
		}
		@Override
		protected String doInBackground(String... params) {
			List<String> keys = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			keys.add("userId");
			values.add("1");
			File imagefile = new File(mImageName);
			try {
				JSONObject jso=new JSONObject(UploadUtil.uploadFile(imagefile, url_upload, new UpLoadProgress() {
					@Override
					public void upload(long upLen, long totel) {
						// The long division runs before the multiplication. For example, 500 of
						// 1000 bytes logs 0.0, and only a finished upload logs 1.0.
						Log.i("iii", upLen/totel*1.0+"");
					}
				}));
				// upLoadPhoto is replaced only after the upload reply parses as JSON. result
				// becomes "true" only if all six fields are read, and any exception leaves
				// "false".
				upLoadPhoto=new ModelUpLoadPhoto();
	            upLoadPhoto.setName(jso.getString("name"));
	            upLoadPhoto.setOriginalName(jso.getString("originalName"));
	            upLoadPhoto.setUrl(jso.getString("url"));
	            upLoadPhoto.setSize(jso.getInt("size"));
	            upLoadPhoto.setType(jso.getString("type"));
	            upLoadPhoto.setState(jso.getString("state"));
	            result="true";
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
			// A successful upload starts the header-icon update with the new URL. Otherwise
			// nothing happens and nothing is shown to the user.
			if (result.equals("true")) {
				AsyncUpdateHeaderIcon usp=new AsyncUpdateHeaderIcon(upLoadPhoto.getUrl());
				usp.execute();
				Log.i("iii", "上传完成");	
				Log.i("iii", upLoadPhoto.toString());
			}			
		}
		
	}
	
	
}
