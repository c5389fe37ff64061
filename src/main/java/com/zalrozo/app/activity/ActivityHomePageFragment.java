package com.zalrozo.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.fragment.FragmentHome;
import com.zalrozo.app.fragment.NewsListFragment;
import com.zalrozo.app.model.FirstEvent;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.ModelNew;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.JacksonUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.event.FragmentMineEvent;
import com.zalrozo.app.zstyle.event.NewMsgEvent;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.fragment.MineFragment;
import com.zalrozo.app.zstyle.fragment.OrganFragment;
import com.zalrozo.app.zstyle.interfaces.NoticeTipListener;
import com.zalrozo.app.zstyle.model.AdModel;
import com.zalrozo.app.zstyle.model.GetSelfUserInfoModel;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.pop.AdPop;
import com.zalrozo.app.zstyle.pop.TipPop;
import com.zalrozo.app.zstyle.receiver.MPushReceiver;
import com.zalrozo.app.zstyle.service.NoticeTipService;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class ActivityHomePageFragment extends ActivityFrame implements
		EMEventListener,NoticeTipListener {

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private Fragment fragmentHome;
	private Fragment fragmentCourse;
	private Fragment newsListFragment;
	private Fragment mineFragment;
	private AudioManager audio;
	private ImageView iv_tj;
	private ImageView iv_fx;
	private ImageView iv_xx;
	private ImageView iv_wd;
	private LinearLayout ll_tj;
	private LinearLayout ll_fx;
	private LinearLayout ll_wd;
	private LinearLayout ll_xx;
	private TextView tv_tj;
	private TextView tv_fx;
	private TextView tv_wd;
	private TextView tv_xx;
	private ImageView radio_fabu;
	private ImageView iv_close;
	private ImageView iv_bg;
	private Timer timer;
	private Animation slide_bottom;
	private RelativeLayout rl_fabu;
	private RelativeLayout rl_donghua;
	private int w;//宽
	private int h;//高
	private Animation slide_top;
	private ImageView iv_text_jiaocheng;
	private ImageView iv_zuopin;
	private ImageView iv_video_jiaocheng;
	private Animation color;
	private Drawable drawable_zuopin_p;
	private Drawable drawable_zuopin_n;
	private Drawable drawable_tuijian_p;
	private Drawable drawable_tuijian_n;
	private Drawable drawable_jiaocheng_p;
	private Drawable drawable_jiaocheng_n;
	private Drawable drawable_wode_p;
	private Drawable drawable_wode_n;
	private int color_p;
	private int color_n;
	private View v_yuandian;
	private Animation color_f;
	private Animation colors;
	private Animation colors_f;
	private RelativeLayout rl_login_tip;
	private ImageView iv_tip_close;
	private Button btn_tip_login;
	private TextView v_yuandian_msg;
	/**
	 * Current tab: 1 is home, 2 is course (OrganFragment), 3 is mine and 4 is the news list.
	 */
	private int type=1;
	private int number;
	private boolean isFirst_p = true;
	private boolean isFirst_c = true;
	private boolean isFirst_h = true;
	boolean ishasTpAd=false;
	private MPushReceiver mPushReceiver;
	private ModelBanners tPBanner;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		NoticeTipService.startTipListener(this, this);//注册提示监听
		//友盟自动更新
		 UmengUpdateAgent.setUpdateOnlyWifi(false);
	     UmengUpdateAgent.update(this);
	     //初始化EventBus
		 EventBus.getDefault().registerSticky(this);
		 
		 Utils.setAliasAndTags(this);
		 //注册环信监听
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck });
		//注冊消息接受receiver
		registerMessageReceiver();
		/*
		 * 接收数据
		 */
		String url = getIntent().getDataString();
		// 添加接收数据不为空，但为课程
		if (url != null && url.contains("course")) {
			// 提取字符串中的课程id
			String course = url.substring(url.lastIndexOf("/") + 1, url.length());
			// 保证id不为null
			if (course != null) {
				// 类型转换，将字符串id转换为int id
				int courseId = Integer.valueOf(course);
				// 跳转至课程详情
				Intent intent = new Intent(this, ActivityCourseDetails.class);
				// courseId is the text after the last "/" of the data URL, so ".../course/42"
				// gives 42. A URL containing "course" wins over "homework". A non-numeric tail
				// makes Integer.valueOf throw NumberFormatException.
				intent.putExtra("courseId", courseId);
				startActivity(intent);
			}
		}// 添加接收数据不为空，但学生作业
		else if (url != null && url.contains("homework")) {
			// 提取字符串中的作业id
			String homework = url.substring(url.lastIndexOf("/") + 1,
					url.length());
			// 保证id不为null
			if (homework != null) {
				// 类型转换，将字符串id转换为int id
				int homeworkId = Integer.valueOf(homework);
				// 跳转至学生作业详情
				Intent intent = new Intent(this, ActivityHomeWorkDetail.class);
				// The homework id is parsed the same way, from the text after the last "/".
				intent.putExtra("homeworkId", homeworkId);
				startActivity(intent);
			}
		}
		
		// initView must run before bindData, which colours tv_tj. bindData must run before
		// updateDict, because the icon handler needs w, h and the default drawables.
		fragmentManager = getSupportFragmentManager();
		initView();//UI
		bindData();//数据绑定
		updateDict();//更新字典113
		bindListener();//监听绑定
		// 创建各页面fragment
		fragmentHome = new FragmentHome();
		fragmentCourse = new OrganFragment();
		mineFragment = new MineFragment();
		newsListFragment = new NewsListFragment();
		// Only the home fragment is added here. The other three are added on first selection, and
		// the isFirst_* flags make sure each is added once.
		transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.content, fragmentHome);
		transaction.show(fragmentHome);
		transaction.commit();
		isNeedHomeTip();
	}
	/**
	 * Returns the current tab code, as described for type.
	 */
	public int getType() {
		return type;
	}

	@Override
	protected void onPause() {
		super.onPause();
		transaction.hide(fragmentHome);
		transaction.hide(fragmentCourse);
		transaction.hide(mineFragment);
		transaction.hide(newsListFragment);
	}
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// 注销消息接受receiver
		unregisterReceiver(mPushReceiver);
		//退出环信监听
		EMChatManager.getInstance().unregisterEventListener(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * 消息receiver
	 */
	public void registerMessageReceiver() {
		mPushReceiver = new MPushReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		registerReceiver(mPushReceiver, filter);
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		ll_tj = (LinearLayout) findViewById(R.id.ll_tj);
		ll_fx = (LinearLayout) findViewById(R.id.ll_fx);
		ll_xx = (LinearLayout) findViewById(R.id.ll_xx);
		ll_wd = (LinearLayout) findViewById(R.id.ll_wd);
		tv_tj = (TextView) findViewById(R.id.tv_tj);
		tv_fx = (TextView) findViewById(R.id.tv_fx);
		tv_xx = (TextView) findViewById(R.id.tv_xx);
		tv_wd = (TextView) findViewById(R.id.tv_wd);
		iv_tj = (ImageView) findViewById(R.id.iv_tj);
		iv_fx = (ImageView) findViewById(R.id.iv_fx);
		iv_xx = (ImageView) findViewById(R.id.iv_xx);
		iv_wd = (ImageView) findViewById(R.id.iv_wd);
		radio_fabu = (ImageView) findViewById(R.id.radio_fabu);
		rl_fabu = (RelativeLayout) findViewById(R.id.rl_fabu);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_text_jiaocheng = (ImageView) findViewById(R.id.iv_text_jiaocheng);
		iv_zuopin = (ImageView) findViewById(R.id.iv_zuopin);
		rl_donghua = (RelativeLayout) findViewById(R.id.rl_donghua);
		v_yuandian = findViewById(R.id.v_yuandian);
		rl_login_tip = (RelativeLayout) findViewById(R.id.rl_login_tip);
		iv_tip_close = (ImageView) findViewById(R.id.iv_tip_close);
		iv_video_jiaocheng =(ImageView) findViewById(R.id.iv_video_jiaocheng);
		btn_tip_login = (Button) findViewById(R.id.btn_tip_login);
		v_yuandian_msg = (TextView) findViewById(R.id.v_yuandian_msg);
		//初始化红点
		v_yuandian = findViewById(R.id.v_yuandian);
		//音量控制
		audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
	}

	/**
	 * 點擊监听
	 */
	private void bindListener() {
		ll_tj.setOnClickListener(this);
		ll_fx.setOnClickListener(this);
		ll_wd.setOnClickListener(this);
		ll_xx.setOnClickListener(this);
		radio_fabu.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_text_jiaocheng.setOnClickListener(this);
		iv_zuopin.setOnClickListener(this);
		iv_bg.setOnClickListener(this);
		iv_tip_close.setOnClickListener(this);
		rl_login_tip.setOnClickListener(this);
		iv_video_jiaocheng.setOnClickListener(this);
		btn_tip_login.setOnClickListener(this);
	}

	private void initTab() {
		iv_tj.setBackgroundDrawable(drawable_tuijian_n);
		iv_fx.setBackgroundDrawable(drawable_jiaocheng_n);
		iv_xx.setBackgroundDrawable(drawable_zuopin_n);
		iv_wd.setBackgroundDrawable(drawable_wode_n);
		tv_tj.setTextColor(color_n);
		tv_fx.setTextColor(color_n);
		tv_wd.setTextColor(color_n);
		tv_xx.setTextColor(color_n);

	}
	private void initTab2() {
		iv_tj.setBackgroundDrawable(drawable_tuijian_p);
		tv_tj.setTextColor(color_p);
		iv_fx.setBackgroundDrawable(drawable_jiaocheng_n);
		tv_fx.setTextColor(color_n);
		iv_xx.setBackgroundDrawable(drawable_zuopin_n);
		tv_xx.setTextColor(color_n);
		iv_wd.setBackgroundDrawable(drawable_wode_n);
		tv_wd.setTextColor(color_n);
	}

	/**
	 * Shows the given fragment and hides the other three, so exactly one tab page is visible after
	 * commit.
	 */
	private void initFragment(FragmentTransaction transaction, Fragment fragment) {
		if (fragment == fragmentHome) {
			transaction.show(fragmentHome);
		} else {
			transaction.hide(fragmentHome);
		}
		if (fragment == fragmentCourse) {
			transaction.show(fragmentCourse);
		} else {
			transaction.hide(fragmentCourse);
		}
		if (fragment == mineFragment) {
			transaction.show(mineFragment);
		} else {
			transaction.hide(mineFragment);
		}
		if (fragment == newsListFragment) {
			transaction.show(newsListFragment);
		} else {
			transaction.hide(newsListFragment);
		}
	}
	
	/**
	 * 回到首页
	 */
	public void onEvent(FragmentMineEvent event){
		// After 300 ms the home tab is clicked as if tapped, which runs the same switch code and
		// statistics.
		ll_tj.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ll_tj.performClick();
			}
		}, 300); 
	}
	/**
	 * 切换页面
	 * 
	 * @param event
	 */
	public void onEvent(FirstEvent event) {
		// This is the same switch as tapping ll_fx or ll_xx, but without the current-tab check,
		// and "homework" switches without checking for a token.
		if (event.getMsg().equals("course")) {
			initTab();
			iv_fx.setBackgroundDrawable(drawable_jiaocheng_p);
			tv_fx.setTextColor(color_p);
			tv_wd.setTextColor(color_n);
			transaction = fragmentManager.beginTransaction();
			if (isFirst_c) {
				transaction.add(R.id.content, fragmentCourse);
				isFirst_c = false;
			}
			initFragment(transaction, fragmentCourse);
			transaction.commit();
			type = 2;
		} else if (event.getMsg().equals("homework")) {
			initTab();
			iv_xx.setBackgroundDrawable(drawable_zuopin_p);
			tv_xx.setTextColor(color_p);
			transaction = fragmentManager.beginTransaction();
			if (isFirst_h) {
				transaction.add(R.id.content, newsListFragment);
				isFirst_h = false;
			}
			initFragment(transaction, newsListFragment);
			transaction.commit();
			type = 4;
		}
	}
	private void bindData() {
		timer = new Timer(true);
		slide_top = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
		slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
		color = AnimationUtils.loadAnimation(this, R.anim.color_alpha);
		color_f = AnimationUtils.loadAnimation(this, R.anim.color_alpha_f);
		colors = AnimationUtils.loadAnimation(this, R.anim.color_alphas);
		colors_f = AnimationUtils.loadAnimation(this, R.anim.color_alphas_f);
		//初始化图标
		drawable_zuopin_p = this.getResources().getDrawable(R.drawable.tabbar_icon_xiaoxi_lv_24_22);
		drawable_zuopin_n = this.getResources().getDrawable(R.drawable.tabbar_icon_xiaoxi_hui_24_22);
		drawable_tuijian_p = this.getResources().getDrawable(R.drawable.tabbar_icon_shouye_lv_24_22);
		drawable_tuijian_n = this.getResources().getDrawable(R.drawable.tabbar_icon_shouye_hui_24_22);
		drawable_jiaocheng_p = this.getResources().getDrawable(R.drawable.tabbar_jigou_green_29x21);
		drawable_jiaocheng_n = this.getResources().getDrawable(R.drawable.tabbar_jigou_gray_29x21);
		drawable_wode_p = this.getResources().getDrawable(R.drawable.tabbar_icon_wode_lv_24_22);
		drawable_wode_n = this.getResources().getDrawable(R.drawable.tabbar_icon_wode_hui_24_22);
		// Tab icons are bounded to 30 x 27 dp, and the network icons in handler2 reuse these
		// sizes.
		w =  Utils.dip2px(this.getApplicationContext(), 30);
		h = Utils.dip2px(getApplicationContext(), 27);
		drawable_zuopin_p.setBounds(0, 0, w, h);//左、上、右、下边界
		drawable_zuopin_n.setBounds(0, 0, w, h);
		drawable_tuijian_p.setBounds(0, 0, w, h);
		drawable_tuijian_n.setBounds(0, 0, w, h);
		drawable_jiaocheng_p.setBounds(0, 0, w, h);
		drawable_jiaocheng_n.setBounds(0, 0, w, h);
		drawable_wode_p.setBounds(0, 0, w, h);
		drawable_wode_n.setBounds(0, 0, w, h);
		color_p = getResources().getColor(R.color.grzx_view);
		color_n = getResources().getColor(R.color.gray);
		// Home is the first visible tab, so its label starts in the selected colour.
		tv_tj.setTextColor(color_p);
	}

	/**
	 * 返回键与音量控制
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open publish panel. Only when the panel is hidden does it go to
			// the exit logic, and it reports the stop to the server on every such press.
			if(rl_fabu.getVisibility()==View.VISIBLE){
				rl_fabu.setVisibility(View.GONE);
			}else{
				exitBy2Click();//执行异步退出
				StopApp();
			}
		}
		// 音量控制
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// The volume keys always adjust the music stream, showing the volume UI and playing
			// the feedback sound.
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}
		// Returning true consumes every key, so the volume is changed by hand above and other keys
		// get no default handling.
		return true;
	}
	
	/**
	 * 停止app
	 */
	private void StopApp(){
		SanBoxService service=SanBoxService.getInstance();
		service.reqStopApp(this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				// The result is not used.
				if(ret.isSucess()){
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		reqMessageSection();
		// Any type other than 1, 2 or 3 is treated as the news list tab.
		if(type == 1){
			transaction.show(fragmentHome);
		}else if(type == 2){
			transaction.show(fragmentCourse);
		}else if(type == 3){
			transaction.show(mineFragment);
		}else{
			transaction.show(newsListFragment);
		}
		String token = SharedPreferenceUtils.getToken(this);
		// The login bar shows whenever no token is stored, and this is checked on every resume.
		if (TextUtils.isEmpty(token)) {
			rl_login_tip.setVisibility(View.VISIBLE);
		}else{
			rl_login_tip.setVisibility(View.GONE);
		}
		// Without a stored IM user name, the account is registered first and the IM login runs in
		// the callback. Otherwise it logs in directly.
		if(TextUtils.isEmpty(SharedPreferenceUtils.getImuname(this))){//判断是否登录IM
			//注册IM
			SanBoxService.getInstance().reqRegistIM(this, new RequestCallback() {
				@Override
				public void complete(WsResult ret) {
					Utils.IMLogin(ActivityHomePageFragment.this);
				}
			});
		}else{
			Utils.IMLogin(this);
		}
		//重置发布界面
		rl_fabu.setVisibility(View.GONE);
		super.onResume();
	}
	
	/**
	 * 点击事件
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			// isFabuEnd keeps the "发布" page end reported once for each page start from radio_fabu.
			if(!isFabuEnd){//友盟统计
				isFabuEnd=true;
			MobclickAgent.onPageEnd("发布");
			TCAgent.onPageEnd(getApplicationContext(), "发布");//TalkingData统计
			}
			rl_donghua.startAnimation(slide_top);
			iv_bg.startAnimation(color_f);
			// Hiding the panel waits 100 ms here and 500 ms for iv_bg. The timer thread only posts
			// to handler, which changes the view on the main thread.
			timer.schedule(new MyTimerTask(), 100);
			iv_close.startAnimation(colors_f);
			break;
		case R.id.iv_bg:
			isFabuEnd=true;
			MobclickAgent.onPageEnd("发布");//友盟统计
			TCAgent.onPageEnd(getApplicationContext(), "发布");//TalkingData统计
			rl_donghua.startAnimation(slide_top);
			iv_bg.startAnimation(color_f);
			iv_close.startAnimation(colors_f);
			timer.schedule(new MyTimerTask(), 500);
			break;
		case R.id.iv_text_jiaocheng://发布图文教程
			if(!isFabuEnd){
				isFabuEnd=true;
				MobclickAgent.onPageEnd("发布");//友盟统计
				TCAgent.onPageEnd(getApplicationContext(), "发布");//TalkingData统计
			}
			TCAgent.onEvent(getApplicationContext(), "发布内容-图文教程");//talkingdata统计事件
			// With a token, the expert status is refreshed and the editor opens. The break inside
			// the branch keeps the login screen from opening as well.
			if(!Utils.getToken(this).equals("")){
				reqExpert();
			Intent intent = new Intent(this, ActivityCourseNew.class);
			startActivity(intent);
			break;
			}
			//没有登陆进行登陆判断
			openActivity(this, ActivityLogin.class);
			break;
		case R.id.iv_video_jiaocheng://发布视频教程
			if(!isFabuEnd){
				isFabuEnd=true;
				MobclickAgent.onPageEnd("发布");//友盟统计
				TCAgent.onPageEnd(getApplicationContext(), "发布");//TalkingData统计
			}
			TCAgent.onEvent(getApplicationContext(), "发布内容-视频教程");//talkingdata统计事件
			if(!Utils.getToken(this).equals("")){
				reqExpert();
				Intent intent = new Intent(this, ActivityCourseNew.class);
				intent.putExtra("isVideo", true);
				startActivity(intent);
				break;
				}
				//没有登陆进行登陆判断
		    	openActivity(this, ActivityLogin.class);
				break;
		case R.id.iv_zuopin://发布作品
			if(!isFabuEnd){
				isFabuEnd=true;
				MobclickAgent.onPageEnd("发布");//友盟统计
				TCAgent.onPageEnd(getApplicationContext(), "发布");//TalkingData统计
			}
			TCAgent.onEvent(getApplicationContext(), "发布内容-发作品");//talkingdata统计事件
			if(!Utils.getToken(this).equals("")){
				Intent intent = new Intent(this, ActivityHomeworkNew.class);
				startActivity(intent);
				break;
				}
				//没有登陆进行登陆判断
				openActivity(this, ActivityLogin.class);
				break;
		case R.id.rl_login_tip:
		case R.id.btn_tip_login:
			Intent intent = new Intent(this, ActivityLogin.class);
			startActivity(intent);
			break;
		case R.id.iv_tip_close:
			rl_login_tip.setVisibility(View.GONE);
			break;
		case R.id.ll_tj://首页
			TCAgent.onEvent(getApplicationContext(), "导航-首页");//talkingdata统计事件
			if (type == 1) {
				
			}else{
			initTab();
			iv_tj.setBackgroundDrawable(drawable_tuijian_p);
			tv_tj.setTextColor(color_p);
			transaction = fragmentManager.beginTransaction();
			initFragment(transaction, fragmentHome);
			transaction.commit();
			type = 1;
			}
			break;
		case R.id.ll_fx://发现
			TCAgent.onEvent(getApplicationContext(), "导航-发现");//talkingdata统计事件
			if (type == 2) {
			}else{
			initTab();
			iv_fx.setBackgroundDrawable(drawable_jiaocheng_p);
			tv_fx.setTextColor(color_p);
			transaction = fragmentManager.beginTransaction();
			if (isFirst_c) {
				transaction.add(R.id.content, fragmentCourse);
				isFirst_c = false;
			}
			initFragment(transaction, fragmentCourse);
			transaction.commit();
			type = 2;
		}
			break;
		case R.id.radio_fabu:
			isFabuEnd = false;
			//talkingdata统计页面
			TCAgent.onPageStart(getApplicationContext(), "发布");
			//友盟统计页面
			MobclickAgent.onPageStart("发布");
			TCAgent.onEvent(getApplicationContext(), "导航-发布");//talkingdata统计事件
			rl_fabu.setVisibility(View.VISIBLE);
			rl_donghua.startAnimation(slide_bottom);
			
			iv_close.startAnimation(colors);
			
			break;
		case R.id.ll_xx:
			TCAgent.onEvent(getApplicationContext(), "导航-消息");//talkingdata统计事件
			//判断是否登录
			String token =  SharedPreferenceUtils.getToken( this);
			if (type == 4) {
			}else{
				// A null, empty or literal "token" value counts as logged out, and login then
				// opens with type 4.
				if (null == token || "".equals(token)|| "token".equals(token)) {
					intent = new Intent(this,ActivityLogin.class);
					intent.putExtra("type", 4);
					startActivity(intent);
				}else{
					initTab();
					iv_xx.setBackgroundDrawable(drawable_zuopin_p);
					tv_xx.setTextColor(color_p);
					transaction = fragmentManager.beginTransaction();
					if (isFirst_h) {
						transaction.add(R.id.content, newsListFragment);
						isFirst_h = false;
					}
					initFragment(transaction, newsListFragment);
					transaction.commit();
					type = 4;
				}
			}
			break;
		case R.id.ll_wd:
			TCAgent.onEvent(getApplicationContext(), "导航-我的");//talkingdata统计事件
			if (type == 3) {
			}else{
				// This is posted before switching. This activity's own FirstEvent handler acts
				// only on "course" and "homework", so "wode" does nothing here.
				EventBus.getDefault().post(new FirstEvent("wode"));
				initTab();
				iv_wd.setBackgroundDrawable(drawable_wode_p);
				tv_wd.setTextColor(color_p);
				transaction = fragmentManager.beginTransaction();
				if (isFirst_p) {
					transaction.add(R.id.content, mineFragment);
					isFirst_p = false;
				}
				initFragment(transaction, mineFragment);
				transaction.commit();
				type = 3;
			}
			break;
		}
	}
	/**
	 * rl_fabu任务
	 */
	private class MyTimerTask extends TimerTask {//重写
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}
	/**
	 * This handler is created on the main thread together with the activity, so handleMessage runs
	 * there. Any message it receives closes the publish panel.
	 */
	Handler handler = new Handler() {//定义handler
		@Override
		public void handleMessage(Message msg) {
			rl_fabu.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};
	private boolean isFabuEnd=true;

	@Override
	public void isHasTip(boolean ishas) {
		if(ishas){
			// Posted sticky so that a subscriber registering later still receives the update.
			EventBus.getDefault().postSticky(new UpdateMineEvent());//发送fragmentmine更新请求
			v_yuandian_msg .setVisibility(View.VISIBLE);
		}else{
			v_yuandian_msg .setVisibility(View.GONE);
		}
		
	}
	
	private boolean isExit=false;
	/**
	 * 退出程序<br>
	 * 用于处理退出
	 */
	public void exitBy2Click() {
		// The first back press arms exit for 2000 ms. A second press inside that window finishes
		// the activity and ends the process 300 ms later.
		if (!isExit) {
			isExit = true; // 准备退出
			SanBoxToast.makeText(this, "再点一次退出程序", Toast.LENGTH_SHORT,SanBoxToast.ToastView.type1).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有再次按下返回键，则取消退出
		} else {
			SanBoxToast.dismiss();
			finish();
			new Timer().schedule(new TimerTask() {
				
				@Override
				public void run() {
					System.exit(0);//结束程序
				}
			}, 300);
			
		}
	}
	/**
	 * 环信新消息监听
	 */
	
	@Override
	public void onEvent( EMNotifierEvent event) {
		// Four event types are registered in onCreate, but only new messages act. They post sticky
		// NewMsgEvent and UpdateMineEvent and show the red dot.
		switch (event.getEvent()) {
		case EventNewMessage: //普通消息
			EventBus.getDefault().postSticky(new NewMsgEvent());
			EventBus.getDefault().postSticky(new UpdateMineEvent());
			v_yuandian.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * 动态加载
	 */
	private Handler handler2 = new Handler(){
		@Override
		public synchronized void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 is the state set in loadNetTabDrawable: 0 means unselected and anything else
			// means selected. arg2 is the icon number 1 to 5. Number 3 is the publish button,
			// which is sized 50 x 50 dp and only taken in its unselected form.
			if(msg.arg1==0){//未选中
				if(msg.arg2==3){//发布按钮图标
					Drawable d = (Drawable)msg.obj;
					d.setBounds(0, 0, Utils.dip2px(ActivityHomePageFragment.this, 50), Utils.dip2px(ActivityHomePageFragment.this, 50));
					radio_fabu.setImageDrawable(d);
				}else{
					// arg2 - 1 maps icon 1 to the home tab, 2 to the course tab, 4 to the message
					// tab and 5 to the mine tab. Any other value is ignored.
					switch (msg.arg2-1) {
					case 0:
						drawable_tuijian_n = (Drawable)msg.obj;
						drawable_tuijian_n.setBounds(0, 0, w, h);
						// initTab2 repaints every tab with home as the selected one.
						initTab2();
						break;
					case 1:
						drawable_jiaocheng_n = (Drawable)msg.obj;
						drawable_jiaocheng_n.setBounds(0, 0, w, h);
						initTab2();
						break;
					case 3:
						drawable_zuopin_n = (Drawable)msg.obj;
						if(drawable_zuopin_n !=null){
							drawable_zuopin_n.setBounds(0, 0, w, h);
						}
						initTab2();
						break;
					case 4:
						drawable_wode_n = (Drawable)msg.obj;
						drawable_wode_n.setBounds(0, 0, w, h);
						initTab2();
						break;
					default:
						break;
					}
				}
			}else{
				if(msg.arg2!=3){
					//选中
					switch (msg.arg2-1) {
					case 0:
						drawable_tuijian_p = (Drawable)msg.obj;
						drawable_tuijian_p.setBounds(0, 0, w, h);
						initTab2();
						break;
					case 1:
						drawable_jiaocheng_p = (Drawable)msg.obj;
						drawable_jiaocheng_p.setBounds(0, 0, w, h);
						initTab2();
						break;
					case 3:
						drawable_zuopin_p = (Drawable)msg.obj;
						drawable_zuopin_p.setBounds(0, 0, w, h);
						initTab2();
						break;
					case 4:
						drawable_wode_p = (Drawable)msg.obj;
						drawable_wode_p.setBounds(0, 0, w, h);
						initTab2();
						break;
					default:
						break;
					}
				}
			}
		}
	};
	 /**
     * 联网加载tab图标（非选中与选中）
     */
    private void loadNetTab(){
		Gson gson = new Gson();
		String dict_113 = SharedPreferenceUtils.getDICT_113(this);
	    List<SanBoxDict> sanBoxDicts = gson.fromJson(dict_113, new TypeToken<List<SanBoxDict>>(){}.getType());
	    
		// Unselected icons are dict entries whose value is "1" to "5", and selected ones use
		// "1_select" to "5_select". Only the first match for each number is loaded, and each match
		// starts its own download.
		for(int i=1;i<6;i++){
		    int b=0;
			for (SanBoxDict dict : sanBoxDicts ) {
			   if(dict.getDictValue().equals(""+i)){//非选中状态
				   loadNetTabDrawable(dict.getIcon(),b,i);
				   break;
			   }
		    }
		}
		for(int i=1;i<6;i++){
		    int b=1;
			for (SanBoxDict dict : sanBoxDicts ) {
			   if(dict.getDictValue().equals(i+"_select")){//选中状态
				   loadNetTabDrawable(dict.getIcon(),b,i);
				   break;
			   }
		    }
		}
    }
    /**
     * 加载具体网络tab图标
     * @param url
     * @param type 状态
     * @param i 图标编号
     */
    private void loadNetTabDrawable(final String url,final int type,final int i){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {  
		            Message msg = Message.obtain();
		            msg.arg1 = type;//状态
		            msg.arg2 = i;//图标编号
		            // This runs on a worker thread. The drawable is handed to handler2 so that
		            // views change only on the main thread. On IOException nothing is sent and the
		            // bundled icon stays.
		            msg.obj = Drawable.createFromStream(new URL(url).openStream(), null);  
		            handler2.sendMessage(msg);  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        }  
			}
		}).start();
    }
    /**
     * 生成dict_113字典
     */
    private void updateDict(){
		DictUtils dictUtils = DictUtils.getInstance();
		boolean isReq = dictUtils.isUpdatDict_113(this);
		// On success the fetch time and the dict are cached before the icons load. On failure the
		// cache time is set to 0 and no network icons are loaded.
		if(isReq){
			reqDictListByType(new RequestCallback() {
				
				@Override
				public void complete(WsResult ret) {
					if(ret.isSucess()){
						SharedPreferenceUtils.addCacheTime_113(ActivityHomePageFragment.this, System.currentTimeMillis());
						SharedPreferenceUtils.addDICT_113(ActivityHomePageFragment.this, JacksonUtil.serializeObjectToJson(ret.getResults()));
						loadNetTab();
					}else{
						SharedPreferenceUtils.addCacheTime_113(ActivityHomePageFragment.this, 0);
					}
				}
			});
		}else{
			// No request is needed, so the icons load from the cached dict.
			loadNetTab();
		}
    }
    /**
     * 更新网络请求：获取图标
     */
    private void reqDictListByType(RequestCallback callback){
    	SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqDictListByType(this,"113", callback);
    }
    
    /**
	 * 首页提示，关闭后加载广告
	 * 
	 */
    private void isNeedHomeTip(){
    	
    	// Runs 300 ms after being scheduled, and the tip is anchored to radio_fabu. The ad check
    	// waits until the tip is closed, or runs at once if the tip was already shown.
    	ll_tj.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!SharedPreferenceUtils.getHomeTip(ActivityHomePageFragment.this)){
					TipPop tipPop = new TipPop(ActivityHomePageFragment.this,TipPop.HOME_TIP);
					tipPop.setCloseCallBack(new TipPop.CloseCallBack() {
						@Override
						public void dismiss() {
							SharedPreferenceUtils.addHomeTip(ActivityHomePageFragment.this, true);
							loadTpAd();
						}
					});
					tipPop.init(radio_fabu);
				}else{
					loadTpAd();
				}
			}
		}, 300);
		
    }
    private void loadTpAd(){
    	// Every "=," becomes "='',", so a key with an empty value carries an explicit empty quoted
    	// value before Gson parses the stored string.
    	String _ad=SharedPreferenceUtils.getAD(this).replaceAll("=,", "='',");
		if(!TextUtils.isEmpty(_ad)){
			Gson gson = new Gson();
			List<AdModel> ads = gson.fromJson(_ad, new TypeToken<List<AdModel>>(){}.getType());
			if(ads!=null && ads.size()>0){
			 // The loop does not stop at the first match, so with several type 102 ads the last
			 // one becomes tPBanner.
			 for(AdModel mad: ads ){
				 if(mad.getType() == 102){
						 tPBanner =new ModelBanners(mad.getId(), mad.getTitle(), mad.getIntro(), mad.getImgurl(), null, null, mad.getUrl());
						 ishasTpAd=true;
					 }
				}
			}
		}
		 long time = SharedPreferenceUtils.getTime(this);
		 long nowtime = System.currentTimeMillis();
		 // The ad shows when a type 102 ad was found and either no time is stored (0) or more than
		 // 24 h (86,400,000 ms) have passed since it. For example, a stored time of 1,000 shows it
		 // only once nowtime exceeds 86,401,000. This method never writes that time.
		 if((ishasTpAd && time !=0 && 1000*60*60*24+time<nowtime)||(ishasTpAd && time ==0)){
			 AdPop adPop = new AdPop(this,tPBanner);//显示广告
			 adPop.init();
		 }
    }


	/*
	 * 请求消息数量
	 */
	private void reqMessageSection() {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqGetSelfUserInfo(this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if(ret.isSucess()){
					GetSelfUserInfoModel getSelfUserInfoModel=Utils.wsConvertData(ret, GetSelfUserInfoModel.class);
					// A positive new-fan count shows the red dot on v_yuandian, and zero hides it.
					if(getSelfUserInfoModel.getNewFansCount()>0){
						v_yuandian.setVisibility(View.VISIBLE);
					}else{
						v_yuandian.setVisibility(View.GONE);
					}

                }
            }
        });
		// java请求接口参数
		HashMap<String, Object> param = new HashMap<String, Object>();
		// java接口
		Utils.wsReq("messageSection", param, this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					ModelNew newPinlun = getDataByKey(ret, "comments", ModelNew.class);
					ModelNew newZan = getDataByKey(ret, "likes", ModelNew.class);
					ModelNew newXitang = getDataByKey(ret, "sys", ModelNew.class);
					// The badge hides only when comments, likes, system notices and unread IM
					// messages each sum to zero or less. For example, 2 + 3 + 0 plus 1 unread
					// shows 6.
					if(newPinlun.getNewCournt() + newZan.getNewCournt() + newXitang.getNewCournt() <= 0
							&& SanBoxService.getInstance().getUnreadMsgCountTotal() <= 0){
						v_yuandian_msg.setVisibility(View.GONE);
					}else{
						v_yuandian_msg.setVisibility(View.VISIBLE);
						number = newPinlun.getNewCournt() + newZan.getNewCournt() + newXitang.getNewCournt() + SanBoxService.getInstance().getUnreadMsgCountTotal();
						v_yuandian_msg.setText(number + "");
					}
				}
			}
			});
	}

	/*
	 * 提取key
	 */
	public <T> T getDataByKey(WsResult ret, String name, Class<T> clazz) {
		// Returns a fresh instance filled from the map stored under name. It returns an empty
		// instance when the key is absent, and null if instantiation or copying throws. clazz
		// needs an accessible no-arg constructor.
		Map<String, Object> banners = (Map<String, Object>) ret.getDataValue(name);
		T t = null;
		try {
			t = clazz.newInstance();
			if (banners != null) {
				Utils.copyProperties(t, banners);
			}
		} catch (Exception e) {
			e.printStackTrace();
			t = null;
		}
		return t;
	}

	/**
	 * 获取达人
	 */
	private void reqExpert(){
		String token = SharedPreferenceUtils.getToken(this);
		final SanBoxService service = SanBoxService.getInstance();
		service.reqSelfUserInfo(this, token, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if(ret.isSucess()){
					GetSelfUserInfoModel getSelfUserInfoModel=Utils.wsConvertData(ret, GetSelfUserInfoModel.class);
					String expert = getSelfUserInfoModel.getExpert();
					// "0" is stored as 普通 and "1" as 达人. Any other value is stored unchanged.
					if(expert.equals("0")){
						expert="普通";
					}
					else if(expert.equals("1")){
						expert="达人";
					}
					SharedPreferenceUtils.addExpert(getApplicationContext(), expert);
				}
			}
		});
	}

}
