/*
 * Shows another user's profile page: their avatar, nickname, intro, counts and follow state, plus
 * their courses and homework paged into one list under a header view. onCreate inflates and looks
 * up views, builds image options, then bindDada reads the "uid" extra and starts both the profile
 * request and the first course page. Tab clicks set type and swap the list's adapter, while
 * QueryCourse and QueryCourse_h append each returned page to shared lists and create their adapter
 * once. MyOnScrollListener asks for the next page near the list end, and showtab pins a copy of
 * the tab and fans bars while the header scrolls away.
 */
package com.zalrozo.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.adapter.AdapterGridHomework2;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelPersonal;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.MyListViewCourse;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.JacksonUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.SmallTalkActivity;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.pop.TipPop;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.TypefaceFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVEmptyPageView;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for its own views, which bindListener passes as this, and receives
 * scroll callbacks from MyListViewCourse.
 */
public class ActivityStickUserDetails extends ActivityFrame implements
		MyListViewCourse.OnScrollListeners {
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private List<ModelCourse> courses;
	private List<ModelHomeworkP> homeworks;
	/**
	 * Index of the last course page that loaded successfully; null until then. The scroll listener
	 * asks for currentPage + 1 only once adapterCourse exists, and that adapter is created only
	 * after a successful page, so the value is set by then.
	 */
	private Integer currentPage;
	private Integer currentPage_h;
	/**
	 * Paging info from the latest course response. While null, loadData lets any page through;
	 * afterwards a page is requested only if its index is below getPageCount, so with a count of 3
	 * pages 0, 1 and 2 load and page 3 is refused.
	 */
	private PaginBean paginBean;
	/**
	 * Same role as paginBean, for the homework list only.
	 */
	private PaginBean paginBean_h;
	private QueryCourse courseQuery;
	private QueryCourse_h courseQuery_h;
	private SelectDialog dialogs;
	private RelativeLayout rl_top,rl_biaoqing,rl_bg;
	private ImageView iv_more, iv_mores, iv_touxiang, iv_sex, iv_news;
	private TextView tv_back, tv_nickname, tv_guanzhu, tv_fensi,
			tv_guanzhu_top, tv_fensi_top, tv_guanzhus,tv_guanzhus_top, tv_personal;
	private LinearLayout ll_course, ll_course_top, ll_talk, ll_homework,
			ll_homework_top, ll_tab_top, ll_talk_top, ll_fan_top, ll_fans;
	private TextView tv_course, tv_course_num, tv_talk, tv_talk_num,tv_daren_label,
			tv_homework, tv_homework_num, tv_course_top, tv_course_num_top,
			tv_talk_top, tv_talk_num_top, tv_homework_top, tv_homework_num_top,tv_talks_top;
	private View v_course, v_talk, v_homework, v_course_top, v_talk_top,
			v_homework_top, v_bottom;
	private AdapterCourse1 adapterCourse = null;
	private AdapterGridHomework2 adapterGridHomework = null;
	/**
	 * Header inflated from activity_list_top; the tab controls without a _top suffix are found in
	 * it, while their _top twins belong to the activity layout.
	 */
	private View view;
	private WindowManager wm;
	private List<SanBoxDict> dicts_102;
	private int width;

	/**
	 * Taken from the "uid" extra in bindDada; -1 there means the extra was missing, and then no
	 * request is made.
	 */
	private int userId = 0;
	/**
	 * 1 selects the course list and 2 the homework list; it decides which adapter a tab shows,
	 * which loader the scroll listener calls and whether an item click opens course details.
	 */
	private int type = 1;
	private Intent intent;

	private MyListViewCourse list;
	private LinearLayout layout_empty;
	private SharedPreferences sharedPreferences;

	private IVEmptyPageView ivEmptyPageView;
	private ModelPersonal personal;

	/**
	 * One flag guards both loaders: it is set before a task starts and cleared in that task's
	 * onPostExecute, so while any page request runs, further loadData and loadData_h calls do
	 * nothing.
	 */
	private boolean loading = false;

	/**
	 * options load the plain bitmap used as the page background; options_head adds a rounded
	 * displayer for the avatar.
	 */
	private DisplayImageOptions options,options_head;
    private ImageLoader imageLoader;

	@Override
	protected void onResume() {
		// Starts page tracking for the analytics agent; onPause ends it, so the two calls stay
		// paired.
		MobclickAgent.onPageStart("用户详情页"); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("用户详情页");
		super.onPause();
	}

	/**
	 * Requests one page of up to 20 courses by this author, as a service map run by a QueryCourse
	 * task. Nothing is sent while another page is loading or once pageIndex reaches the known page
	 * count.
	 */
	public void loadData(Integer pageIndex) {
		if (!loading
				&& (paginBean == null || pageIndex < paginBean.getPageCount())) {
			loading = true;
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("service", "courseListByAuthor");
			p.put("pageIndex", pageIndex);
			p.put("pageSize", 20);
			p.put("authorId", userId);
			// A new task is built on every call because an AsyncTask instance can run only once.
			courseQuery = new QueryCourse(pageIndex);
			courseQuery.execute(p);
		}
	}

	/**
	 * Homework twin of loadData, checked against paginBean_h and run by a QueryCourse_h task.
	 */
	public void loadData_h(Integer pageIndex) {
		if (!loading
				&& (paginBean_h == null || pageIndex < paginBean_h.getPageCount())) {
			loading = true;
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("service", "homeworkListByAuthor");
			p.put("pageIndex", pageIndex);
			p.put("pageSize", 20);
			p.put("authorId", userId);
			courseQuery_h = new QueryCourse_h(pageIndex);
			courseQuery_h.execute(p);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 去掉系统头部 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to come before setContentView, since Android rejects window
		// features once content is added.
		setContentView(R.layout.activity_stickuser_d);
		// The expert-type dictionary is loaded before any profile request, so getUserInfo can turn
		// the expert type into a label.
		dicts_102 = DictUtils.getInstance().initDict_102(this);
		// initView must run first because bindDada, bindListener and initEmptyView use the views
		// it looks up.
		initView();
		initImageLoader();
		bindDada();
		bindListener();
		isNeedUserTip();

	}

	private void isNeedUserTip() {

		// Posting with a 300 ms delay lets tv_talks_top be laid out before the popup anchors to
		// it. The tip appears only while the stored course-tip flag is false, and closing it
		// stores true, so it keeps appearing until it has been dismissed once.
		tv_talks_top.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!SharedPreferenceUtils.getCourseTip(ActivityStickUserDetails.this)) {
					TipPop tipPop = new TipPop(ActivityStickUserDetails.this,TipPop.USER_TIP);
					tipPop.setCloseCallBack(new TipPop.CloseCallBack() {
						@Override
						public void dismiss() {
							SharedPreferenceUtils.addCourseTip(ActivityStickUserDetails.this,true);
						}
					});
					tipPop.init(tv_talks_top);

				}
			}
		},300);

	}

	/**
	 * Both option sets use one placeholder drawable for loading, empty and failed URIs, cache in
	 * memory and on disk, and decode to RGB_565, which takes two bytes per pixel instead of four.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.sign_icon_zhanweitu)
                .showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
                .showImageOnFail(R.drawable.sign_icon_zhanweitu)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
		options_head = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.sign_icon_zhanweitu)
                .showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
                .showImageOnFail(R.drawable.sign_icon_zhanweitu)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(this, 62), 0))
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
	}

	/**
	 * Sends these views' clicks to onClick and the list's custom scroll callbacks to onScroll and
	 * stopScroll.
	 */
	private void bindListener() {
		ll_course.setOnClickListener(this);
		ll_talk.setOnClickListener(this);
		ll_homework.setOnClickListener(this);
		ll_course_top.setOnClickListener(this);
		ll_talk_top.setOnClickListener(this);
		ll_homework_top.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		tv_guanzhu_top.setOnClickListener(this);
		tv_fensi_top.setOnClickListener(this);
		tv_guanzhus_top.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		list.setOnScrollListeners(this);
		tv_talks_top.setOnClickListener(this);
	}

	private void bindDada() {
		// The empty page view needs layout_empty from initView, and it must exist before any task
		// result or tab click shows or hides it.
		initEmptyView();
		intent = getIntent();
		// The header is added before any adapter is set, because adapters are attached only later,
		// in the query tasks.
		list.addHeaderView(view);
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Screen width, handed to the homework grid adapter.
		width = wm.getDefaultDisplay().getWidth();
		courses = new ArrayList<ModelCourse>();
		homeworks = new ArrayList<ModelHomeworkP>();
		// Empty ModelPersonal so click handlers have a non-null object to read before getUserInfo
		// replaces it.
		personal = new ModelPersonal(0, 0, 0, 0, 0, 0, "", "", "", "", "", "",
				"", "", 0, 0, 0);
		sharedPreferences = getSharedPreferences("SanBox",
				Context.MODE_APPEND);
		// -1 is the fallback when the extra is absent; only a real id starts the profile request
		// and the first course page.
		userId = intent.getIntExtra("uid", -1);
		if (userId != -1) {
			getUserInfo();
			loadData(0);
		} else {
			showMsg("未获取到该用户!");
		}
		iv_news.setVisibility(View.GONE);
		// The course tab starts selected: initTab clears every tab, then the course texts and
		// indicators are highlighted.
		initTab();
		tv_course.setTextColor(getResources().getColor(R.color.grzx_view));
		tv_course_num.setTextColor(getResources().getColor(R.color.grzx_view));
		tv_course_top.setTextColor(getResources().getColor(R.color.grzx_view));
		tv_course_num_top
				.setTextColor(getResources().getColor(R.color.grzx_view));
		v_course.setVisibility(View.VISIBLE);
		v_course_top.setVisibility(View.VISIBLE);
		ll_tab_top.setBackgroundColor(getResources().getColor(R.color.white));
	}

	// 获取用户信息
	private void getUserInfo() {
		// Fetches the profile for userId and fills the header from it. If the request fails, the
		// callback changes nothing, and the page keeps the empty profile and layout defaults.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		Utils.wsReq("getUserInfo", map, this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					personal = Utils.wsConvertData(ret, ModelPersonal.class);
					// isAttention 1 means the user is already followed; both follow buttons get
					// the same icon, so they stay in step.
					if (personal.getIsAttention() == 1) {
						tv_guanzhus
								.setBackgroundResource(R.drawable.view_icon_yiguanzhu);
						tv_guanzhus_top
								.setBackgroundResource(R.drawable.view_icon_yiguanzhu);
					} else {
						tv_guanzhus
								.setBackgroundResource(R.drawable.view_icon_jiaguanzhu);
						tv_guanzhus_top
								.setBackgroundResource(R.drawable.view_icon_jiaguanzhu);
					}

					String url = personal.getHeadimgurl();
					String names = personal.getNickname();
					// A URL containing the service base URL and not ".jpeg" gets "!_s240"
					// appended; any other URL is used as is. Either way the same address loads
					// twice: into the rounded avatar, and as a bitmap that MyImageLoadingListener
					// sets as the background of rl_bg.
					if (url!=null){
						if(url.contains(SanBoxUrl.Url)&&!url.contains(".jpeg")){
							imageLoader.displayImage(url+"!_s240",iv_touxiang,options_head);
			                imageLoader.loadImage(url+"!_s240", options, new MyImageLoadingListener(rl_bg));
						}else{
							imageLoader.displayImage(url,iv_touxiang,options_head);
			                imageLoader.loadImage(url, options, new MyImageLoadingListener(rl_bg));
						}
					}else {
						imageLoader.displayImage("drawable://" + R.drawable.default_head,iv_touxiang,options_head);
		                imageLoader.loadImage("drawable://" + R.drawable.default_head, options, new MyImageLoadingListener(rl_bg));
					}

					// A null or empty nickname falls back to a fixed label with the user id in
					// parentheses, such as id 57 giving "闪闪(57)".
					if (names != null && !names.equals("")) {
						tv_nickname.setText(names);
					} else {
						tv_nickname.setText("闪闪("+userId+")");
					}

					tv_course_num.setText("" + personal.getCourseNum());
					tv_course_num_top.setText("" + personal.getCourseNum());
					// Talk counts are always written as 0; the profile holds no value for them.
					tv_talk_num.setText("0");
					tv_talk_num_top.setText("0");
					tv_homework_num.setText("" + personal.getHomeWorkNum());
					tv_homework_num_top.setText("" + personal.getHomeWorkNum());
					tv_guanzhu.setText("关注"+personal.getStarNum());
					tv_fensi.setText("粉丝"+personal.getFansNum());
					tv_guanzhu_top.setText("关注"+personal.getStarNum());
					tv_fensi_top.setText("粉丝"+personal.getFansNum());

					if (personal.getIntro()!=null && !TextUtils.isEmpty(personal.getIntro())) {
						tv_personal.setText(personal.getIntro());
					}else{
						tv_personal.setText("这个人很懒,什么都没有留下~");
					}

					// Sex "1" and "2" pick the two icons; any other value or null leaves iv_sex as
					// the layout set it.
					if (personal.getSex() != null && personal.getSex().equals("1")) {
						iv_sex.setBackgroundResource(R.drawable.sex_boy);
					} else if (personal.getSex() != null && personal.getSex().equals("2")) {
						iv_sex.setBackgroundResource(R.drawable.sex_girl);
					}

					// Only expert "1" shows the label. Its text comes from the first dictionary
					// entry whose value equals the expert type; if none matches, the label keeps
					// its previous text.
					if (personal.getExpert()!=null&&personal.getExpert().equals("1")) {
						rl_biaoqing.setVisibility(View.VISIBLE);
						if(dicts_102!=null){
							for(SanBoxDict dict:dicts_102){
								if(dict.getDictValue().equals(personal.getExpertType())){
									tv_daren_label.setText(dict.getDictName());
									break;
								}
							}
						}

					}else{
						rl_biaoqing.setVisibility(View.GONE);
					}

				}
			}
		});
	}
	/**
	 * Sets the loaded bitmap as the background of the given layout; a failed or cancelled load
	 * leaves the background unchanged.
	 */
	private class MyImageLoadingListener implements ImageLoadingListener {
		RelativeLayout relativeLayout;
		   public MyImageLoadingListener(RelativeLayout layout) {
               relativeLayout = layout;
		    }

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			// The null check keeps a missing bitmap from replacing the current background.
			if (loadedImage != null) {
				relativeLayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		// The header is inflated with no parent and is not yet in the list, so its views are found
		// through view.findViewById; the activity's findViewById covers only the activity layout.
		view = LayoutInflater.from(this).inflate(R.layout.activity_list_top,
				null);
		v_bottom = view.findViewById(R.id.v_bottom);
		layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
		list = (MyListViewCourse) findViewById(R.id.list);

		ll_tab_top = (LinearLayout) findViewById(R.id.ll_tab_top);
		ll_course = (LinearLayout) view.findViewById(R.id.ll_course);
		ll_course_top = (LinearLayout) findViewById(R.id.ll_course_top);
		ll_talk = (LinearLayout) view.findViewById(R.id.ll_talk);
		ll_talk_top = (LinearLayout) findViewById(R.id.ll_talk_top);
		ll_homework = (LinearLayout) view.findViewById(R.id.ll_homework);
		ll_homework_top = (LinearLayout) findViewById(R.id.ll_homework_top);
		tv_back = (TextView) findViewById(R.id.tv_back);

		tv_course = (TextView) view.findViewById(R.id.tv_course);
		tv_course_num = (TextView) view.findViewById(R.id.tv_course_num);
		tv_course_top = (TextView) findViewById(R.id.tv_course_top);
		tv_course_num_top = (TextView) findViewById(R.id.tv_course_num_top);

		tv_talk = (TextView) view.findViewById(R.id.tv_talk);
		tv_talk_num = (TextView) view.findViewById(R.id.tv_talk_num);
		tv_talk_top = (TextView) findViewById(R.id.tv_talk_top);
		tv_talk_num_top = (TextView) findViewById(R.id.tv_talk_num_top);

		tv_homework = (TextView) view.findViewById(R.id.tv_homework);
		tv_homework_num = (TextView) view.findViewById(R.id.tv_homework_num);
		tv_homework_top = (TextView) findViewById(R.id.tv_homework_top);
		tv_homework_num_top = (TextView) findViewById(R.id.tv_homework_num_top);

		v_course = view.findViewById(R.id.v_course);
		v_course_top = findViewById(R.id.v_course_top);
		v_talk = view.findViewById(R.id.v_talk);
		v_talk_top = findViewById(R.id.v_talk_top);
		tv_guanzhus = (TextView) findViewById(R.id.tv_guanzhus);
		tv_guanzhus_top = (TextView) findViewById(R.id.tv_guanzhus_top);
		v_homework = view.findViewById(R.id.v_homework);
		v_homework_top = findViewById(R.id.v_homework_top);

		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_mores = (ImageView) findViewById(R.id.iv_mores);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang_m);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		tv_fensi = (TextView) findViewById(R.id.tv_fensi);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_personal = (TextView) findViewById(R.id.tv_personal);

		iv_news = (ImageView) findViewById(R.id.iv_news);

		ll_fan_top = (LinearLayout) findViewById(R.id.ll_fan_top);
		ll_fans = (LinearLayout) findViewById(R.id.ll_fans);
		tv_guanzhu_top = (TextView) findViewById(R.id.tv_guanzhu_top);
		tv_fensi_top = (TextView) findViewById(R.id.tv_fensi_top);
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		tv_talks_top=(TextView) findViewById(R.id.tv_talks_top);
		rl_biaoqing=(RelativeLayout) findViewById(R.id.rl_biaoqing);
		tv_daren_label=(TextView) findViewById(R.id.tv_daren_label);
		tv_talks_top=(TextView) findViewById(R.id.tv_talks_top);


		// The nickname uses a custom typeface from TypefaceFactory.
		tv_nickname.setTypeface(TypefaceFactory.getInstance(getApplicationContext()).getTypeface(TypefaceFactory.SIMYOU));

		if(!tv_guanzhus_top.isShown()){
			tv_guanzhu_top.setClickable(false);
		}

	}

	/**
	 * Modal progress dialog for a first page, which touches outside cannot close; the same task
	 * dismisses it in onPostExecute through the dialogs field.
	 */
	private void showSendingDialog() {
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	/**
	 * Asks before unfollowing. The neutral button sends noAttention for the profile id; the button
	 * labelled "取消" has no listener and only closes the dialog.
	 */
	private void showDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否取消关注....");

		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", personal.getId());
				Utils.wsReq("noAttention", map, ActivityStickUserDetails.this, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						// On success the local state and both icons return to not followed. An
						// auth failure opens the login screen, and any other failure shows the
						// server message.
						if (ret.isSucess()) {
							showMsg("已取消关注");
							// 更新状态
							personal.setIsAttention(0);
							tv_guanzhus.setBackgroundResource(R.drawable.view_icon_jiaguanzhu);
							tv_guanzhus_top.setBackgroundResource(R.drawable.view_icon_jiaguanzhu);
						}else if (ret.isAuthFail()) {
							openActivity(ActivityStickUserDetails.this,ActivityLogin.class);
						}else{
							showMsg(ret.getErrorMessage());
						}
					}
				});
			}
		});

		builder.setPositiveButton("取消", null);


		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The talk tab only moves the highlight; it does not change type, the adapter or the list
		// contents.
		case R.id.ll_talk:
		case R.id.ll_talk_top:

			initTab();
			tv_talk.setTextColor(getResources().getColor(R.color.grzx_view));
			tv_talk_num.setTextColor(getResources().getColor(R.color.grzx_view));
			tv_talk_top
					.setTextColor(getResources().getColor(R.color.grzx_view));
			tv_talk_num_top.setTextColor(getResources().getColor(
					R.color.grzx_view));
			v_talk.setVisibility(View.VISIBLE);
			v_talk_top.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.ll_homework:
		case R.id.ll_homework_top:
			TCAgent.onEvent(this, "他人的主页-查看作品");
			// Reuses the homework adapter when it exists; otherwise page 0 is requested, and its
			// task attaches the adapter if type is still 2 when the result arrives.
			type = 2;
			if (adapterGridHomework != null) {
				list.setAdapter(adapterGridHomework);
			} else {
				loadData_h(0);
			}

			// Checked against the current list right away; on a first visit the list is still
			// empty, so the empty view shows until the task result hides it.
			if (homeworks.size() == 0) {
				ivEmptyPageView.setBackground(R.drawable.view_icon_photo_92x84);
				ivEmptyPageView.setText("Ta还没有发布作品");
				ivEmptyPageView.showView();
			} else {
				ivEmptyPageView.hideView();
			}

			initTab();
			tv_homework.setTextColor(getResources().getColor(R.color.grzx_view));
			tv_homework_num.setTextColor(getResources().getColor(
					R.color.grzx_view));
			tv_homework_top.setTextColor(getResources().getColor(
					R.color.grzx_view));
			tv_homework_num_top.setTextColor(getResources().getColor(
					R.color.grzx_view));
			v_homework.setVisibility(View.VISIBLE);
			v_homework_top.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_more:
			finish();
			break;
		case R.id.tv_guanzhus_top:
			TCAgent.onEvent(this, "他人的主页-关注");
			// Not followed sends attention for the profile id and updates both icons on success;
			// already followed goes through the confirm dialog.
			if (personal.getIsAttention() == 0) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", personal.getId());
				Utils.wsReq("attention", map, this, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showMsg("关注成功");
							// 更新状态
							personal.setIsAttention(1);
							tv_guanzhus.setBackgroundResource(R.drawable.view_icon_yiguanzhu);
							tv_guanzhus_top.setBackgroundResource(R.drawable.view_icon_yiguanzhu);
						}else if (ret.isAuthFail()) {
							openActivity(ActivityStickUserDetails.this,ActivityLogin.class);
						}else{
							showMsg(ret.getErrorMessage());
						}
					}
				});
			} else {
				showDialog();
			}

			break;
		case R.id.tv_talks_top:
			TCAgent.onEvent(this, "他人的主页-私信");
			// Opening a chat needs the user's chat name; without one a toast is shown instead.
			if(personal.getImuname()!=null){
				Intent intent = new Intent(this, SmallTalkActivity.class);
				intent.putExtra("userId",personal.getImuname());
				intent.putExtra("chatName", personal.getNickname() );
                intent.putExtra("oUrl",personal.getHeadimgurl());
				startActivity(intent);
			}else{
				SanBoxToast.makeText(this,"该用户账号未激活聊天",0, SanBoxToast.ToastView.type1).show();
			}
			break;
		case R.id.tv_guanzhu_top://关注
			// Opens the user list for this userId with type getStar; the fans case below uses
			// getFans.
			Intent intent=new Intent(this,ActivityStickUsers.class);
			intent.putExtra("type", "getStar");
			intent.putExtra("uid", userId);
			startActivity(intent);
			break;
		case R.id.tv_fensi_top://粉丝
			Intent intents=new Intent(this,ActivityStickUsers.class);
			intents.putExtra("type", "getFans");
			intents.putExtra("uid", userId);
			startActivity(intents);
			break;
		case R.id.ll_course:
		case R.id.ll_course_top:
			TCAgent.onEvent(this, "他人的主页-查看教程");
			// Same pattern as the homework tab: reuse adapterCourse, or load page 0, which
			// attaches it.
			type = 1;
			if (adapterCourse != null) {
				list.setAdapter(adapterCourse);
			} else {
				loadData(0);
			}

			if (courses.size() == 0) {
				ivEmptyPageView.setBackground(R.drawable.view_icon_book_92x92);
				ivEmptyPageView.setText("Ta还没有发布教程");
				ivEmptyPageView.showView();
			} else {
				ivEmptyPageView.hideView();
			}
			initTab();
			tv_course.setTextColor(getResources().getColor(R.color.grzx_view));
			tv_course_num.setTextColor(getResources().getColor(
					R.color.grzx_view));
			tv_course_top.setTextColor(getResources().getColor(
					R.color.grzx_view));
			tv_course_num_top.setTextColor(getResources().getColor(
					R.color.grzx_view));
			v_course.setVisibility(View.VISIBLE);
			v_course_top.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * Resets all three tabs in both bars to gray and hides every indicator; callers then highlight
	 * one tab.
	 */
	private void initTab() {
		tv_course.setTextColor(getResources().getColor(R.color.gray));
		tv_course_num.setTextColor(getResources().getColor(R.color.gray));
		tv_course_top.setTextColor(getResources().getColor(R.color.gray));
		tv_course_num_top.setTextColor(getResources().getColor(R.color.gray));

		tv_talk.setTextColor(getResources().getColor(R.color.gray));
		tv_talk_num.setTextColor(getResources().getColor(R.color.gray));
		tv_talk_top.setTextColor(getResources().getColor(R.color.gray));
		tv_talk_num_top.setTextColor(getResources().getColor(R.color.gray));

		tv_homework.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_num_top.setTextColor(getResources().getColor(R.color.gray));

		v_course.setVisibility(View.GONE);
		v_course_top.setVisibility(View.GONE);

		v_talk.setVisibility(View.GONE);
		v_talk_top.setVisibility(View.GONE);

		v_homework.setVisibility(View.GONE);
		v_homework_top.setVisibility(View.GONE);
	}

	private void showtab() {
		// Only indexes 1 and 3 of each location array from Utils.getLocation are read.
		int[] loc = Utils.getLocation(v_bottom);
		int[] loc_rl_top = Utils.getLocation(iv_mores);
		// The pinned tab bar shows once element 1 of v_bottom's location is at most element 1 plus
		// element 3 of iv_mores's, plus 10 dp, and hides otherwise.
		if (loc[1] <= (loc_rl_top[1] + loc_rl_top[3] + Utils.dip2px(this, 10))) {
			ll_tab_top.setVisibility(View.VISIBLE);
		} else {
			ll_tab_top.setVisibility(View.GONE);
		}

		int[] loc_fans = Utils.getLocation(ll_fans);
		// The pinned fans bar shows while element 1 of v_bottom's location is greater than element
		// 1 plus element 3 of ll_fans's.
		if (loc[1] > (loc_fans[1] + loc_fans[3])) {
			ll_fan_top.setVisibility(View.VISIBLE);

		} else {
			ll_fan_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(int scrollY) {
		showtab();
	}

	@Override
	public void myOnInterceptTouchEvent(MotionEvent ev) {

	}

	@Override
	public void stopScroll() {
		showtab();
	}

	/**
	 * Builds the image-and-text empty page view and attaches it to layout_empty.
	 */
	private void initEmptyView() {
		EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
		ivEmptyPageView = (IVEmptyPageView) emptyPageFactory.getEmptyPageView(
				EmptyPageFactory.PageType.IVEmptyPage, getApplicationContext());
		ivEmptyPageView.addRootView(layout_empty);
	}

	private class MyonItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Position 0 is the header, so list position 3 maps to courses.get(2). Clicks on the
			// header, and any click while type is 2, open nothing.
			if (arg2 > 0) {
				if (type == 1) {
					Intent intent = new Intent(ActivityStickUserDetails.this,
							ActivityCourseDetails.class);
					intent.putExtra("courseId", courses.get(arg2 - 1).getId());
					startActivity(intent);
				}
			}
		}

	}

	/**
	 * Keeps the last scroll position and loads the next page only when the scroll state changes.
	 * With 21 items (header plus 20) and 4 visible from position 15, lastVisibleItem is 19, which
	 * is greater than 21 - 4 = 17, so the next page is requested.
	 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener {
		int totalItemCount = 0;
		int lastVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.lastVisibleItem = firstVisibleItem + visibleItemCount;
			this.totalItemCount = totalItemCount;
			showtab();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			showtab();
			if (lastVisibleItem > totalItemCount - 4) {
				if (type == 1) {
					// A page is requested only for the active type whose adapter exists;
					// loadData's own guards still drop it while loading or past the last page.
					if (adapterCourse != null) {
						loadData(currentPage + 1);
					}
				} else if (type == 2) {
					if (adapterGridHomework != null) {
						loadData_h(currentPage_h + 1);
					}
				}
			}
		}
	}

	/**
	 * Loads one homework page. Page 0 shows the progress dialog before the request and dismisses
	 * it after, and on success it replaces the list; later pages append.
	 */
	class QueryCourse_h extends
			AsyncTask<Map<String, Object>, Integer, WsResult> {
		private Integer pageIndex;

		public QueryCourse_h(Integer pageIndex) {
			super();
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			// Runs on a worker thread and performs the blocking request; onPostExecute gets the
			// result back on the UI thread.
			return Utils.getWsResult(params[0], ActivityStickUserDetails.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			// Cleared before the result is checked, so a failed page leaves the loaders free to
			// try again.
			loading = false;
			if (result.isSucess()) {
				currentPage_h = pageIndex;
				paginBean_h = Utils.wsConvertData(result, PaginBean.class);
				if (pageIndex == 0) {
					homeworks.clear();
				}
				homeworks.addAll(Utils.wsConvertResults(result,
						ModelHomeworkP.class));
				if (adapterGridHomework == null) {
					adapterGridHomework = new AdapterGridHomework2(
							ActivityStickUserDetails.this, homeworks, width,
							false);
					// The adapter is attached only if the homework tab is still selected;
					// otherwise it waits until the tab is clicked again.
					if (type == 2) {
						list.setAdapter(adapterGridHomework);
					}
					// This replaces any scroll listener set earlier, so the most recently created
					// adapter's task owns it.
					list.setOnScrollListener(new MyOnScrollListener());
				} else {
					adapterGridHomework.notifyDataSetChanged();
					if (pageIndex == 0) {
						// After a page-0 reload the list jumps back to the top.
						list.setSelection(0);
					}
				}

				if (homeworks.size() == 0) {
					ivEmptyPageView
							.setBackground(R.drawable.view_icon_photo_92x84);
					ivEmptyPageView.setText("Ta还没有发布作品");
					ivEmptyPageView.showView();
				} else {
					ivEmptyPageView.hideView();
				}

			} else if (!result.isAuthFail()) {
				Toast.makeText(ActivityStickUserDetails.this,
						result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
			if (pageIndex == 0) {
				dialogs.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			if (pageIndex == 0) {
				showSendingDialog();
			}
		}
	}

	/**
	 * Loads one course page, with the same dialog, clear-on-page-0 and paging rules as
	 * QueryCourse_h. Its first success always attaches the course adapter, and every failure, auth
	 * failures included, shows the server message.
	 */
	class QueryCourse extends
			AsyncTask<Map<String, Object>, Integer, WsResult> {
		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			super();
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			return Utils.getWsResult(params[0], ActivityStickUserDetails.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			loading = false;
			if (result.isSucess()) {
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				if (pageIndex == 0) {
					courses.clear();
				}
				// Results are serialized back to JSON and deserialized into ModelCourse objects by
				// JacksonUtil.
				courses.addAll(JacksonUtil.deserializeJsonToList(
						JacksonUtil.serializeObjectToJson(result.getResults()),
						ModelCourse.class));

				if (courses.size() == 0) {
					ivEmptyPageView
							.setBackground(R.drawable.view_icon_book_92x92);
					ivEmptyPageView.setText("Ta还没有发布教程");
					ivEmptyPageView.showView();
				} else {
					ivEmptyPageView.hideView();
				}

				if (adapterCourse == null) {
					adapterCourse = new AdapterCourse1(
							ActivityStickUserDetails.this, courses, true);
					list.setAdapter(adapterCourse);
					// The divider is set to zero and the item click handler is installed only with
					// the first course adapter; the handler stays on the list when it switches
					// adapters and checks type itself.
					list.setDividerHeight(0);
					list.setOnScrollListener(new MyOnScrollListener());
					list.setOnItemClickListener(new MyonItemClickListener());
				} else {
					adapterCourse.notifyDataSetChanged();
					if (pageIndex == 0) {
						list.setSelection(0);
					}
				}
			} else {
				Toast.makeText(ActivityStickUserDetails.this,
						result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
			if (pageIndex == 0) {
				dialogs.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			if (pageIndex == 0) {
				showSendingDialog();
			}
		}
	}
}
