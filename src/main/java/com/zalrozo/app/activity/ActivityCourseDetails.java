/*
 * Shows one course's detail page: a step list whose header holds the cover or video, author,
 * materials and tools, and whose footer holds likes, homework previews and comments. Each onResume
 * runs AsyncCourse, which posts the course id, parses the JSON reply into courseDetail and the
 * share fields, then binds the header, footer, step adapter, video-or-image mode and the pay or
 * reward state, in that order. Clicks from every wired view go through the single onClick switch.
 * Follow, like, favorite and comment requests update courseDetail and the matching views only
 * after the server reports success. The static CourseType, price and thumb carry state from
 * loading into later clicks.
 */
package com.zalrozo.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterComments;
import com.zalrozo.app.adapter.AdapterStepCourse;
import com.zalrozo.app.adapter.AdapterToolMaterial;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.ModelEffects;
import com.zalrozo.app.model.ModelHomework;
import com.zalrozo.app.model.ModelMaterialTool;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.model.ModelUserlike;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.MyListViewCourse;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.GoldInfoModel;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.pop.AutoBtnPop;
import com.zalrozo.app.zstyle.pop.GoldPayPop;
import com.zalrozo.app.zstyle.pop.RewardPop;
import com.zalrozo.app.zstyle.pop.TipPop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.TipView;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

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
 * Activity for the course page; it takes long clicks on the comment preview list to start a reply,
 * the custom list's scroll callbacks to swap the floating bars, and ShareSDK results for Sina
 * Weibo, QQ and QZone shares. Plain clicks reach onClick because bindListener passes this to
 * setOnClickListener, so the base activity supplies that interface.
 */
public class ActivityCourseDetails extends ActivityFrame implements AdapterView.OnItemLongClickListener,MyListViewCourse.OnScrollListeners, PlatformActionListener{
	private RelativeLayout rl_et_send,rl_share, rl_choucang,rl_back, rl_pop;
	private TextView tv_title, tv_name, tv_coursenum, tv_content, tv_buzhou, tv_age, tv_back, tv_send, tv_zannum, tv_more, tv_pinlub, tv_pinglun_more, tv_guanzhu, tv_daren_label, tv_views, tv_zans;
	private TextView tv_username1, tv_username2, tv_username3;
	private TextView tv_uintro;// 作者简介
	/**
	 * Nickname labels of the three homework preview slots; index i always shows homeworks.get(i),
	 * in step with homework_photos, homework_heads, homework_bg and homeworks_bg.
	 */
	private List<TextView> homework_nicknames;
	private View step_bottpm, step_top, v_pl_line;
	private ImageView iv_zuopin_tx1,iv_zuopin_tx2,iv_zuopin_tx3,iv_close, iv_qq, iv_qzone, iv_wechat, iv_share, iv_wechatmoments, iv_wechatfavorite, iv_shares, iv_like, iv_back, iv_top, iv_photo, iv_videoView, iv_video_btn, iv_video_biger, iv, iv_shoucang, iv_jubao, iv_zan1, iv_zan2, iv_zan3, iv_zan4, iv_zan5, iv_zan6, iv_sinaweibo, iv_zuopin1, iv_zuopin2, iv_zuopin3, iv_zuoyebg1, iv_zuoyebg2, iv_zuoyebg3, iv_zuopin1_bg, iv_zuopin2_bg, iv_zuopin3_bg, iv_photo_bg;
	private ImageView image_upload;// 打赏的图标
	/**
	 * images holds the six like-avatar slots in display order; the four homework lists hold one
	 * view per preview slot 0 to 2, filled in bindData in the same order.
	 */
	private List<ImageView> images, homeworks_bg, homework_heads, homework_photos, homework_bg;
	private MyListViewCourse lv_course_step;
	private EditText et_pinglun;
	private ListView list_cailiao, list_gongju, lv_pinglun;
	private Intent intent;
	/**
	 * Screen width in pixels, read in bindData; it sizes the square cover and the homework tiles
	 * and is passed to every adapter.
	 */
	private int w;
	private int h;
	/**
	 * Read from the "courseId" intent extra, 0 when the extra is missing; sent with every request
	 * and share made from this page.
	 */
	private int courseId;
	/**
	 * Stays null until AsyncCourse.doInBackground finishes parsing, then is replaced by a new
	 * object on each reload; the like, follow, favorite and analytics paths check it for null
	 * first.
	 */
	private ModelCourseDetail courseDetail;
	/**
	 * The trailing "?" carries no parameters; AsyncCourse sends them as a form-encoded POST body.
	 */
	private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseDetail?";
	private List<ModelUserlike> userlikes;
	private List<ModelHomework> homeworks;
	private List<ModelUserComment> usercomments;
	private AdapterComments adapterComments;
	private AdapterStepCourse adapterStepCourse;
	private AdapterToolMaterial adapterTool;
	private AdapterToolMaterial adapterMaterial;
	/**
	 * -1 means the next comment is top-level; onItemLongClick sets it to the uid of the commenter
	 * being answered, and a successful send resets it to -1.
	 */
	private int commentId = -1;// 被回复用户的id
	private LinearLayout ll_zan, ll_pinglun, ll_share_btn, ll_zuoye, ll_daren, ll_v_btn, ll_share;
	/**
	 * Kept in a field so the send callback can build the local comment from the exact text that
	 * was posted.
	 */
	private String content = "";// 评论的内容
	private String oNickName;// 被回复的昵称
	private Button btn_pay, btn_close;
	private RelativeLayout rl_pinglun, rl_homework,rl_top,rl_upload;
	private WindowManager wm;
	private SharedPreferences sharedPreferences;
	private RewardPop rewardPop;
	private TextView tv_need_pay, tv_upload,tv_video_mask, tv_video_process;// 视频教程上方的文字提示
	private SelectDialog dialogs;
	/**
	 * shareUrl, shareTitle and shareDesc stay empty until AsyncCourse reads them from the response
	 * data, so a share made before the first load sends empty text.
	 */
	private String shareUrl = "";// 获取分享的连接
	private String shareTitle = "";
	private String shareDesc = "";
	/**
	 * String mode "video" or "image" set by showCourseTypeUI and handed to rewardPop.setType;
	 * separate from the int courseType used inside showNeedPayUI and from the static CourseType.
	 */
	private String courseType = "";// 教程类型：video 或 image
	private Animation slide_bottom;
	/**
	 * Used both to create and register the WeChat API in onCreate and in every WeChat install
	 * check in onClick.
	 */
	private final static String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI wxapi;
	/**
	 * 150x150 copy of the cover made by MyImageLoadingListener once the cover loads; it stays null
	 * until then and is the WeChat share thumbnail.
	 */
	private Bitmap thumb;
	/**
	 * Set only in showNeedPayUI when the viewer still has to pay; otherwise it keeps its earlier
	 * value, 0 on a fresh screen, and payGold passes whatever it holds.
	 */
	private int price;// 需要支付的金币数量
	/**
	 * Loaded once in onCreate; bindTopData looks up the author's expertType value in it to pick
	 * the badge text.
	 */
	private List<SanBoxDict> dicts_102;//加v字段
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";// qq APP_id

	private VideoView videoView;
	/**
	 * Video address parsed in showCourseTypeUI; the enlarge button hands it to an outside player,
	 * and it stays null for image courses.
	 */
	private Uri uri;
	/**
	 * Holds the one live buffer-polling timer, so a reload can cancel the previous one before
	 * scheduling a new one, and onDestroy can stop it.
	 */
	private Timer bufferTimer;
	/**
	 * "0" free and not rewarded, "1" free and rewarded, "2" paid, as set by showNeedPayUI and read
	 * by the rl_upload click. Being static, its value is shared by every instance of this activity
	 * and survives after this one finishes.
	 */
	public static String CourseType;//免费未打赏 0，免费已打赏 1，付费（相关作品） 2

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_d);
		wxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		wxapi.registerApp(APP_ID);
		dicts_102 = DictUtils.getInstance().initDict_102(this);
		initView();
		bindData();
		bindListener();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("教程详情页");
		super.onResume();
		// A new AsyncCourse on every resume means returning from login, payment or another page
		// reloads the whole course, including counters, comments and pay state.
		AsyncCourse asynCourse = new AsyncCourse();
		asynCourse.execute();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("教程详情页");		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the polling task so it no longer sends buffer messages to the handler once the
		// activity is destroyed.
		if (bufferTimer != null) {
			bufferTimer.cancel();
		}
		super.onDestroy();
	}
	
	// 未显示过教程提示时弹出提示
	private void isNeedCourseTip(){
		rl_upload.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag is stored only from the pop's dismiss callback, so a tip that is never
				// closed appears again the next time this runs.
				if(!SharedPreferenceUtils.getCourseTip(ActivityCourseDetails.this)){
					TipPop tipPop = new TipPop(ActivityCourseDetails.this, TipPop.Course_TIP);
					tipPop.setCloseCallBack(new TipPop.CloseCallBack() {
						@Override
						public void dismiss() {
							SharedPreferenceUtils.addCourseTip(ActivityCourseDetails.this, true);
						}
					});
					TipView.TipParams params = new TipView.TipParams();
					params.setTip_margin_bottom(Utils.dip2px(ActivityCourseDetails.this, 0));
					params.setTip_gravity(Gravity.CENTER_HORIZONTAL);
					params.setTip_height(Utils.dip2px(ActivityCourseDetails.this, 50));
					params.setTip_width(Utils.dip2px(ActivityCourseDetails.this, 158));
					params.setTip_shape(false);
					tipPop.init(0, 50, params);
				}
			}
		}, 300);
	}

	/**
	 * Sets up layout sizes, the view lists and the list header and footer; it needs the views from
	 * initView and must finish before AsyncCourse binds data into them.
	 */
	private void bindData() {
		iv_photo_bg.setBackgroundResource(R.drawable.view_touxiang);
		// The same "SanBox" preferences supply the current user's headimgurl, nickname and userId
		// for locally added likes and comments, and receive the share markers written in
		// wechatShare.
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		// 设置作业的宽和高
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((w - Utils.dip2px(this, 35)) / 3, (int) (((w - Utils.dip2px(this, 35)) / 3) / 0.66));
		iv_zuopin1.setLayoutParams(params1);
		iv_zuopin2.setLayoutParams(params1);
		iv_zuopin3.setLayoutParams(params1);
		iv_zuopin1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_zuopin2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_zuopin3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The homework overlays start hidden; bindBottom shows one only for each slot that gets a
		// homework.
		iv_zuoyebg1.setVisibility(View.GONE);
		iv_zuoyebg2.setVisibility(View.GONE);
		iv_zuoyebg3.setVisibility(View.GONE);
		// 设置顶部布局的宽和高
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(w, w);
		rl_top.setLayoutParams(params);

		slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
		images = new ArrayList<ImageView>();
		images.add(iv_zan1);
		images.add(iv_zan2);
		images.add(iv_zan3);
		images.add(iv_zan4);
		images.add(iv_zan5);
		images.add(iv_zan6);

		homework_photos = new ArrayList<ImageView>();
		homework_photos.add(iv_zuopin1);
		homework_photos.add(iv_zuopin2);
		homework_photos.add(iv_zuopin3);

		homework_heads = new ArrayList<ImageView>();
		homework_heads.add(iv_zuopin_tx1);
		homework_heads.add(iv_zuopin_tx2);
		homework_heads.add(iv_zuopin_tx3);

		homework_nicknames = new ArrayList<TextView>();
		homework_nicknames.add(tv_username1);
		homework_nicknames.add(tv_username2);
		homework_nicknames.add(tv_username3);

		homework_bg = new ArrayList<ImageView>();
		homework_bg.add(iv_zuoyebg1);
		homework_bg.add(iv_zuoyebg2);
		homework_bg.add(iv_zuoyebg3);

		homeworks_bg = new ArrayList<ImageView>();
		homeworks_bg.add(iv_zuopin1_bg);
		homeworks_bg.add(iv_zuopin2_bg);
		homeworks_bg.add(iv_zuopin3_bg);

		intent = getIntent();
		courseId = intent.getIntExtra("courseId", 0);
		// Header and footer are attached here, before onPostExecute sets the adapter, because
		// older platform versions accept header and footer views only before setAdapter.
		lv_course_step.addHeaderView(step_top);
		lv_course_step.addFooterView(step_bottpm);
		// Created once per activity and reused across reloads; showNeedPayUI updates its reward
		// flag, and the rl_upload click sets its type and shows it.
		rewardPop = new RewardPop(this, courseId, 100);
	}

	// 得到课程信息详情
	private void reqCourseDetail() {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqCourseDetail(this, courseId, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {

				}
			}
		});
	}

	// 微信分享
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareDesc;

		// 设置缩略图
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = flag;
		// The markers are committed synchronously before sendReq, so they are already stored when
		// WeChat returns to the app with the result.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("wxtype", 1);
		editor.putBoolean("course", true);
		editor.putString("sCourseId", courseId + "");
		editor.commit();

		wxapi.sendReq(req);
	}

	// 新浪分享
	private void shareSina() {
		ShareSDK.initSDK(this);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(shareTitle);
		params.setText(shareDesc + shareUrl);
		params.setImageUrl(courseDetail.getImgurl());
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		weibo.share(params);
	}

	// QQ、QQ空间分享
	private void shareQQ(String name) {
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareTitle);
		sp.setTitleUrl("sanbox://course/" + courseId); // 标题的超链接
		sp.setText(shareDesc);
		sp.setImageUrl(courseDetail.getImgurl());
		sp.setSite("星星课堂"); // qzone_SiteName
		sp.setSiteUrl(shareUrl);
		Log.i("iii", "shareUrl---" + shareUrl);
		Platform qzone = ShareSDK.getPlatform(name);
		qzone.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
	}

	/**
	 * Makes a per-request transaction tag from the type plus current milliseconds, for example
	 * "webpage" with 123456 gives "webpage123456"; a null type yields the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Asks before unfollowing: the neutral button confirms and sends "noAttention", while the
	 * positive button is the cancel choice and, with a null listener, only closes the dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否取消关注....");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", courseDetail.getUid());
				Utils.wsReq("noAttention", map, ActivityCourseDetails.this, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						// On success the model and button go back to the not-following state, so
						// the next tap follows directly instead of opening this dialog.
						if (ret.isSucess()) {
							courseDetail.setIsAttention(0);
							tv_guanzhu.setBackgroundResource(R.drawable.btn_jiaguanz);
							tv_guanzhu.setText("+关注");
							tv_guanzhu.setTextColor(0xff999999);
						} else if (ret.isAuthFail()) {
							openActivity(ActivityCourseDetails.this, ActivityLogin.class);
						} else {
							showMsg(ret.getErrorMessage());
						}
					}
				});
			}
		});
		builder.setPositiveButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Swaps the two floating bars as the list scrolls: once the follow button's l[1] reaches the
	 * pinned bar's top margin plus the status bar height, rl_choucang shows and rl_pop hides; for
	 * a 60 px status bar and zero margin, that happens at l[1] ≤ 60.
	 */
	private void showTab() {
		int statusBarHeight = Utils.getStatusBarHeight(getWindow());
		int l[] = Utils.getLocation(tv_guanzhu);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_choucang.getLayoutParams();
		if (l[1] <= params.topMargin + statusBarHeight) {
			rl_choucang.setVisibility(View.VISIBLE);
			rl_pop.setVisibility(View.GONE);
		} else {
			rl_choucang.setVisibility(View.GONE);
			rl_pop.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up the screen's own views with findViewById and the header and footer views from their
	 * separately inflated layouts, since those live inside the list rows and must be found from
	 * step_top and step_bottpm.
	 */
	private void initView() {
		iv_wechatfavorite = (ImageView) findViewById(R.id.iv_wechatfavorite);
		iv_shares = (ImageView) findViewById(R.id.iv_shares);
		ll_v_btn = (LinearLayout) findViewById(R.id.ll_v_btn);//分享layout
		ll_share_btn = (LinearLayout) findViewById(R.id.ll_share_btn);
		iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_pop = (RelativeLayout) findViewById(R.id.rl_pop);
		rl_choucang = (RelativeLayout) findViewById(R.id.rl_choucang);
		btn_close = (Button) findViewById(R.id.btn_close);
		iv_sinaweibo = (ImageView) findViewById(R.id.iv_sinaweibo);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
		iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
		iv_wechatmoments = (ImageView) findViewById(R.id.iv_wechatmoments);
		iv_jubao = (ImageView) findViewById(R.id.iv_jubao);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_pinglun = (EditText) findViewById(R.id.et_pinglun);
		lv_course_step = (MyListViewCourse) findViewById(R.id.lv_course_step);
		rl_upload = (RelativeLayout) findViewById(R.id.rl_upload);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		image_upload = (ImageView) findViewById(R.id.image_upload);
		ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
		ll_pinglun = (LinearLayout) findViewById(R.id.ll_pinglun);
		iv_like = (ImageView) findViewById(R.id.iv_like);
		rl_et_send = (RelativeLayout) findViewById(R.id.rl_et_send);
		iv = (ImageView) findViewById(R.id.iv);
		tv_zans = (TextView) findViewById(R.id.tv_zans);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		// 顶部
		step_top = LayoutInflater.from(this).inflate(R.layout.activity_course_top, null);
		tv_video_mask = (TextView) step_top.findViewById(R.id.tv_video_mask);
		videoView = (VideoView) step_top.findViewById(R.id.videoView);
		iv_videoView = (ImageView) step_top.findViewById(R.id.iv_videoView);
		iv_video_biger = (ImageView) step_top.findViewById(R.id.iv_video_biger);
		iv_video_btn = (ImageView) step_top.findViewById(R.id.iv_video_btn);
		tv_video_process = (TextView) step_top.findViewById(R.id.tv_video_process);
		rl_top = (RelativeLayout) step_top.findViewById(R.id.rl_top);
		iv_top = (ImageView) step_top.findViewById(R.id.iv_top);
		tv_uintro = (TextView) step_top.findViewById(R.id.tv_uintro);
		iv_photo = (ImageView) step_top.findViewById(R.id.iv_photo);
		iv_photo_bg = (ImageView) step_top.findViewById(R.id.iv_photo_bg);
		ll_daren = (LinearLayout) step_top.findViewById(R.id.ll_daren);
		tv_daren_label = (TextView) step_top.findViewById(R.id.tv_daren_label);
		tv_guanzhu = (TextView) step_top.findViewById(R.id.tv_guanzhu);
		tv_title = (TextView) step_top.findViewById(R.id.tv_title);
		tv_name = (TextView) step_top.findViewById(R.id.tv_name);
		tv_coursenum = (TextView) step_top.findViewById(R.id.tv_coursenum);
		tv_content = (TextView) step_top.findViewById(R.id.tv_content);
		tv_buzhou = (TextView) step_top.findViewById(R.id.tv_buzhou);
		tv_age = (TextView) step_top.findViewById(R.id.tv_age);
		list_cailiao = (ListView) step_top.findViewById(R.id.list_cailiao);
		list_gongju = (ListView) step_top.findViewById(R.id.list_gongju);
		tv_views = (TextView) step_top.findViewById(R.id.tv_views);
		// 底部
		step_bottpm = LayoutInflater.from(this).inflate(R.layout.activity_course_bottom, null);
		rl_pinglun = (RelativeLayout) step_bottpm.findViewById(R.id.rl_pinglun);
		tv_more = (TextView) step_bottpm.findViewById(R.id.tv_more);
		ll_zuoye = (LinearLayout) step_bottpm.findViewById(R.id.ll_zuoye);
		rl_homework = (RelativeLayout) step_bottpm.findViewById(R.id.rl_homework);
		tv_zannum = (TextView) step_bottpm.findViewById(R.id.tv_zannum);
		tv_pinlub = (TextView) step_bottpm.findViewById(R.id.tv_pinlub);
		v_pl_line = step_bottpm.findViewById(R.id.v_pl_line);
		tv_pinglun_more = (TextView) step_bottpm.findViewById(R.id.tv_pinglun_more);
		tv_username1 = (TextView) step_bottpm.findViewById(R.id.tv_username1);
		tv_username2 = (TextView) step_bottpm.findViewById(R.id.tv_username2);
		tv_username3 = (TextView) step_bottpm.findViewById(R.id.tv_username3);
		lv_pinglun = (ListView) step_bottpm.findViewById(R.id.lv_pinglun);

		iv_zan1 = (ImageView) step_bottpm.findViewById(R.id.iv_zan1);
		iv_zan2 = (ImageView) step_bottpm.findViewById(R.id.iv_zan2);
		iv_zan3 = (ImageView) step_bottpm.findViewById(R.id.iv_zan3);
		iv_zan4 = (ImageView) step_bottpm.findViewById(R.id.iv_zan4);
		iv_zan5 = (ImageView) step_bottpm.findViewById(R.id.iv_zan5);
		iv_zan6 = (ImageView) step_bottpm.findViewById(R.id.iv_zan6);
		iv_zuopin1 = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin1);
		iv_zuopin2 = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin2);
		iv_zuopin3 = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin3);
		iv_zuopin1_bg = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin1_bg);
		iv_zuopin2_bg = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin2_bg);
		iv_zuopin3_bg = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin3_bg);
		iv_zuopin_tx1 = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin_tx1);
		iv_zuopin_tx2 = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin_tx2);
		iv_zuopin_tx3 = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin_tx3);
		iv_zuoyebg1 = (ImageView) step_bottpm.findViewById(R.id.iv_zuoyebg1);
		iv_zuoyebg2 = (ImageView) step_bottpm.findViewById(R.id.iv_zuoyebg2);
		iv_zuoyebg3 = (ImageView) step_bottpm.findViewById(R.id.iv_zuoyebg3);
		tv_need_pay = (TextView) step_bottpm.findViewById(R.id.tv_need_pay);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
	}

	/**
	 * Routes every clickable view to onClick and the custom list's scroll callbacks to this
	 * activity; onPostExecute adds a second, standard scroll listener, and both end in showTab.
	 */
	private void bindListener() {
		iv_wechatfavorite.setOnClickListener(this);
		iv.setOnClickListener(this);
		ll_v_btn.setOnClickListener(this);
		ll_pinglun.setOnClickListener(this);
		lv_course_step.setOnScrollListeners(this);
		iv_photo.setOnClickListener(this);
		iv_top.setOnClickListener(this);
		tv_guanzhu.setOnClickListener(this);
		ll_zan.setOnClickListener(this);
		iv_zuopin_tx1.setOnClickListener(this);
		iv_zuopin_tx2.setOnClickListener(this);
		iv_zuopin_tx3.setOnClickListener(this);
		iv_zuopin1.setOnClickListener(this);
		iv_zuopin2.setOnClickListener(this);
		iv_zuopin3.setOnClickListener(this);
		tv_zannum.setOnClickListener(this);
		tv_pinglun_more.setOnClickListener(this);
		rl_upload.setOnClickListener(this);
		lv_pinglun.setOnItemLongClickListener(this);
		rl_pinglun.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_qzone.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		iv_wechatmoments.setOnClickListener(this);
		iv_shoucang.setOnClickListener(this);
		iv_jubao.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_sinaweibo.setOnClickListener(this);
		iv_shares.setOnClickListener(this);
		ll_share_btn.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		iv_video_btn.setOnClickListener(this);
		iv_videoView.setOnClickListener(this);
		iv_video_biger.setOnClickListener(this);
		tv_video_mask.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		tv_need_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			rl_share.setVisibility(View.GONE);
			break;
		case R.id.iv_qq:
			TCAgentOnEvent("分享QQ好友");
			// QQ and QZone shares go out only when the QQ app check passes, and the share panel
			// closes only then.
			if ((Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this))) {
				shareQQ(QQ.NAME);
				rl_share.setVisibility(View.GONE);
			} else {
				showMsg("未安装qq或者版本过低");
			}
			break;
		case R.id.iv_qzone:
			TCAgentOnEvent("分享QQ空间");
			if ((Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this))) {
				shareQQ(QZone.NAME);
				rl_share.setVisibility(View.GONE);
			} else {
				showMsg("未安装qq或者版本过低");
			}
			break;
		case R.id.iv_wechat:
			TCAgentOnEvent("分享微信好友");
			if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
				wechatShare(0);
				rl_share.setVisibility(View.GONE);
			} else {
				showMsg("未安装微信或者版本过低");
			}
			break;
		case R.id.iv_wechatmoments:
			TCAgentOnEvent("分享朋友圈");
			if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
				wechatShare(1);
				rl_share.setVisibility(View.GONE);
			} else {
				showMsg("未安装微信或者版本过低");
			}
			break;
		case R.id.iv_sinaweibo:
			// Unlike the other targets, Sina Weibo has no install check and leaves the share panel
			// open.
			TCAgentOnEvent("分享微博");
			shareSina();
			break;
		case R.id.iv_wechatfavorite:
			TCAgentOnEvent("分享微信收藏");
			if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
				wechatShare(2);
				rl_share.setVisibility(View.GONE);
			} else {
				showMsg("未安装微信或者版本过低");
			}
			break;
		case R.id.btn_close:
			rl_share.setVisibility(View.GONE);
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_photo:
			TCAgentOnEvent("他人主页");	
			Intent intent = new Intent(this, ActivityStickUserDetails.class);
			intent.putExtra("uid", courseDetail.getUid());
			startActivity(intent);
			break;
		case R.id.tv_send:
			// getText().toString() gives a string, so the check rejects only empty input;
			// whitespace-only text is sent.
			content = et_pinglun.getText().toString();
			if (content == null || content.equals("")) {
				showMsg("请输入评论内容!");
			} else {
				Utils.closeKeyboard(this, et_pinglun);
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("courseId", courseDetail.getId());
				map1.put("content", content);
				// The replied-to uid goes with the request only while a reply is pending.
				if (commentId != -1) {
					map1.put("commentId", commentId);
				}
				Utils.wsReq("commentCourse", map1, this, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showMsg("评论成功");
							// The label shows the count plus one, then the model is raised to the
							// same value so later sends continue from it.
							tv_pinlub.setText("评论(" + (courseDetail.getComments() + 1) + ")");
							courseDetail.setComments(courseDetail.getComments() + 1);
							ModelUserComment comment = new ModelUserComment();
							comment.setContent(content);
							comment.setCreateTime(Utils.getSystemTime().substring(0, Utils.getSystemTime().length() - 3));
							comment.setHeadimgurl(sharedPreferences.getString("headimgurl", ""));
							comment.setNickname(sharedPreferences.getString("nickname", ""));
							comment.setUid(sharedPreferences.getInt("userId", 0));
							if (commentId != -1) {
								comment.setOuid(commentId);
								comment.setOnickname(oNickName);
							}
							// Rebuilds the preview in place so the new comment comes first
							// followed by at most two earlier ones; [A, B, C] becomes [new, A, B].
							// Editing the same list the adapter holds lets notifyDataSetChanged
							// pick up the change.
							List<ModelUserComment> comments = new ArrayList<ModelUserComment>();
							comments.addAll(usercomments);
							usercomments.clear();
							usercomments.add(comment);
							if (comments.size() > 0) {
								usercomments.add(comments.get(0));
							}
							if (comments.size() > 1) {
								usercomments.add(comments.get(1));
							}
							adapterComments.notifyDataSetChanged();
							setListViewHeightBasedOnChildren(lv_pinglun);
							et_pinglun.setHint("");
							et_pinglun.setText("");
							// Clears the reply target so the next send is a top-level comment.
							commentId = -1;
							rl_et_send.setVisibility(View.GONE);
							Utils.closeKeyboard(ActivityCourseDetails.this, et_pinglun);
						} else if (ret.isAuthFail()) {
							openActivity(ActivityCourseDetails.this, ActivityLogin.class);
						} else {
							showMsg(ret.getErrorMessage());
						}
					}
				});

			}
			break;
		case R.id.tv_need_pay:
			// Course type "201" is the video course, as in showCourseTypeUI; the event name
			// differs by type, then the shared payment pop opens.
			if (courseDetail != null && courseDetail.getCourseType().equals("201")) {//视频教程
				TCAgent.onEvent(getApplicationContext(), "视频教程-底部购买");
			} else {
				TCAgent.onEvent(getApplicationContext(), "图文教程-底部购买");
			}
			payGold();
			break;
		case R.id.ll_zan:
			TCAgentOnEvent("点赞教程");
			// A like is one-way: any nonzero hasLike, or no loaded course yet, only shows the
			// "already liked" message.
			if (courseDetail == null || courseDetail.getHasLike() != 0) {
				showMsg("您已点过赞!");
			} else {
				Map<String, Object> map3 = new HashMap<String, Object>();
				map3.put("courseId", courseDetail.getId());
				Utils.wsReq("likeCourse", map3, this, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showMsg("点赞成功");
							tv_zans.setText("已赞");
							tv_zans.setTextColor(getResources().getColor(R.color.content));
							iv_like.setBackgroundResource(R.drawable.view_icon_yizan_17x15);
							tv_zannum.setText((courseDetail.getLikes() + 1) + "赞");
							courseDetail.setLikes(courseDetail.getLikes() + 1);
							ModelUserlike userlike = new ModelUserlike();
							userlike.setHeadimgurl(sharedPreferences.getString("headimgurl", ""));
							userlike.setNickname(sharedPreferences.getString("nickname", ""));
							userlike.setUid(sharedPreferences.getInt("userId", 0));
							// The user's like is appended locally, and only the first six avatars
							// are loaded; with six likes already present, the new seventh one is
							// counted but not shown.
							userlikes.add(userlike);
							for (int i = 0; i < userlikes.size(); i++) {
								if (i < 6) {
									Utils.loadImageHead(userlikes.get(i).getHeadimgurl(), images.get(i), ActivityCourseDetails.this, 37, 120);
								}
							}
						} else if (ret.isAuthFail()) {
							openActivity(ActivityCourseDetails.this, ActivityLogin.class);
						} else {
							showMsg(ret.getErrorMessage());
						}
					}
				});
			}
			break;
		case R.id.tv_zannum:
			TCAgentOnEvent("查看点赞");			
			Intent intent1 = new Intent(this, ActivityStickUsers.class);
			// The "uid" extra carries the course id here, with "courseLikesList" telling the list
			// page what to load.
			intent1.putExtra("uid", courseId);
			intent1.putExtra("type", "courseLikesList");
			startActivity(intent1);
			break;
		case R.id.tv_more:
			TCAgentOnEvent("作品相关列表");//作品列表
			Intent intent6 = new Intent(this, ActivityGridHomeWork.class);
			intent6.putExtra("type", "");
			intent6.putExtra("courseId", courseDetail.getId());
			startActivity(intent6);
			break;
		case R.id.iv_zuopin1:
			TCAgentOnEvent("查看作品");
			// Each preview slot opens its homework or author only when the list has an entry at
			// that index, so empty slots do nothing.
			if (homeworks.size() > 0) {
				Intent intent3 = new Intent(this, ActivityHomeWorkDetail.class);
				intent3.putExtra("homeworkId", homeworks.get(0).getId());
				startActivity(intent3);
			}
			break;
		case R.id.iv_zuopin_tx1:
			if (homeworks.size() > 0) {
				Intent intent2 = new Intent(this, ActivityStickUserDetails.class);
				intent2.putExtra("uid", homeworks.get(0).getUid());
				startActivity(intent2);
			}
			break;
		case R.id.iv_zuopin2:
			TCAgentOnEvent("查看作品");
			if (homeworks.size() > 1) {
				Intent intent3 = new Intent(this, ActivityHomeWorkDetail.class);
				intent3.putExtra("homeworkId", homeworks.get(1).getId());
				startActivity(intent3);
			}
			break;
		case R.id.iv_zuopin_tx2:
			if (homeworks.size() > 1) {
				Intent intent2 = new Intent(this, ActivityStickUserDetails.class);
				intent2.putExtra("uid", homeworks.get(1).getUid());
				startActivity(intent2);
			}
			break;
		case R.id.iv_zuopin3:
			TCAgentOnEvent("查看作品");
			if (homeworks.size() > 2) {
				Intent intent3 = new Intent(this, ActivityHomeWorkDetail.class);
				intent3.putExtra("homeworkId", homeworks.get(2).getId());
				startActivity(intent3);
			}
			break;
		case R.id.iv_zuopin_tx3:
			if (homeworks.size() > 2) {
				Intent intent2 = new Intent(this, ActivityStickUserDetails.class);
				intent2.putExtra("uid", homeworks.get(2).getUid());
				startActivity(intent2);
			}
			break;
		case R.id.rl_pinglun:
			TCAgentOnEvent("查看评论");
			Intent intent4 = new Intent(this, ActivityComment.class);
			intent4.putExtra("type", 1);
			intent4.putExtra("courseId", courseId);
			startActivity(intent4);
			break;
		case R.id.iv_top:
			Intent intent8 = new Intent(this, ActivityHomeworkPohto.class);
			intent8.putExtra("url", courseDetail.getImgurl());
			startActivity(intent8);
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.ll_share_btn:
			TCAgentOnEvent("分享");
			rl_share.setVisibility(View.VISIBLE);
			ll_share.startAnimation(slide_bottom);
			break;
		case R.id.rl_upload:
			// A user id of 0 means nobody is logged in, so the login page opens and the click
			// stops here.
			int userId = SharedPreferenceUtils.getUserId(this);
			if (userId == 0) {
				Intent intent5 = new Intent(this, ActivityLogin.class);
				startActivity(intent5);
				return;
			}
			// Paid courses open the homework posting page with the whole course; free courses,
			// rewarded or not, open the reward pop, and getGoldInfo fills in the gold balance once
			// its reply arrives.
			if ("2".equals(CourseType)) {//相关作品
				TCAgentOnEvent("相关作品");
				Intent intent_new = new Intent(ActivityCourseDetails.this, ActivityHomeworkNew.class);
				intent_new.putExtra("course", courseDetail);
				startActivity(intent_new);
			}else if ("1".equals(CourseType)) {//已打赏
				if (rewardPop != null) {
					rewardPop.setType(courseType);
					rewardPop.init();
					getGoldInfo();
				}
			}else if ("0".equals(CourseType)) {//未打赏
				if (rewardPop != null) {
					rewardPop.setType(courseType);
					rewardPop.init();
					getGoldInfo();
				}
			}
			break;
		case R.id.ll_pinglun:
			TCAgentOnEvent("评论教程");
			// Shows the comment bar and gives focus to the input so typing can start at once.
			rl_et_send.setVisibility(View.VISIBLE);
			et_pinglun.setFocusable(true);
			et_pinglun.setFocusableInTouchMode(true);
			et_pinglun.requestFocus();
			Utils.closeKeyboard(this);
			break;
		case R.id.btn_pay://图文教程步骤支付按钮
			TCAgent.onEvent(getApplicationContext(), "图文教程-步骤购买");
			payGold();
			break;
		case R.id.iv:
			rl_et_send.setVisibility(View.GONE);
			Utils.closeKeyboard(this, et_pinglun);
			break;
		// Tapping the playing video pauses it, brings back the play button and disables this
		// overlay until play is pressed again.
		case R.id.iv_videoView:
			videoView.pause();
			iv_video_btn.setVisibility(View.VISIBLE);
			iv_videoView.setClickable(false);
			break;
		case R.id.iv_video_btn:
			// The cover image is hidden on the first play so the video surface is visible.
			if (iv_top.getVisibility() == View.VISIBLE) {
				iv_top.setVisibility(View.GONE);
			}
			iv_video_btn.setVisibility(View.GONE);
			iv_videoView.setClickable(true);
			videoView.start();
			break;
		case R.id.iv_video_biger:
			// Opens the video in another app as "video/mp4"; uri comes from showCourseTypeUI.
			Intent mintent = new Intent("android.intent.action.VIEW");
			mintent.setDataAndType(uri, "video/mp4");
			startActivity(mintent);
			break;
		// The mask appears only over unpaid video courses, so tapping it always leads to payment.
		case R.id.tv_video_mask://视频封面遮罩层
			TCAgent.onEvent(getApplicationContext(), "视频教程-封面购买");
			payGold();
			break;
		case R.id.tv_guanzhu:
			TCAgentOnEvent("关注他人");
			// A nonzero isAttention, or no loaded course, leads to the unfollow confirmation; zero
			// follows at once and switches the button on success.
			if (courseDetail == null || courseDetail.getIsAttention() != 0) {// 取消关注
				showDialog();
			} else {
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("uid", courseDetail.getUid());
				Utils.wsReq("attention", map2, this, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showMsg("关注成功");
							courseDetail.setIsAttention(1);
							tv_guanzhu.setBackgroundResource(R.drawable.btn_yiguanz);
							tv_guanzhu.setText("已关注");
							tv_guanzhu.setTextColor(0xffcccccc);
						} else if (ret.isAuthFail()) {
							openActivity(ActivityCourseDetails.this, ActivityLogin.class);
						} else {
							showMsg(ret.getErrorMessage());
						}
					}
				});
			}
			break;
		case R.id.iv_shoucang:
			TCAgentOnEvent("收藏");
			if (courseDetail == null) {
				break;
			}
			// hasFavorite decides between adding and removing; each success updates the count,
			// flips the flag and swaps the icon so the next tap does the opposite.
			if (courseDetail.getHasFavorite() == 0) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("courseId", courseDetail.getId());
				Utils.wsReq("favoriteCourse", map, this, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showMsg("收藏成功");
							courseDetail.setFavorites(courseDetail.getFavorites() + 1);
							courseDetail.setHasFavorite(1);
							iv_shoucang.setBackgroundResource(R.drawable.view_icon_yisoucang50x50);
						} else if (ret.isAuthFail()) {
							openActivity(ActivityCourseDetails.this, ActivityLogin.class);
						} else {
							showMsg(ret.getErrorMessage());
						}
					}
				});
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("courseId", courseDetail.getId());
				Utils.wsReq("noFavoriteCourse", map, this, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showMsg("已取消收藏");
							courseDetail.setFavorites(courseDetail.getFavorites() - 1);
							courseDetail.setHasFavorite(0);
							iv_shoucang.setBackgroundResource(R.drawable.view_icon_soucang50x50);
						} else if (ret.isAuthFail()) {
							openActivity(ActivityCourseDetails.this, ActivityLogin.class);
						} else {
							showMsg(ret.getErrorMessage());
						}
					}
				});
			}
			break;
		// Closes the share panel first so the report choices appear on their own.
		case R.id.iv_jubao:
			TCAgentOnEvent("举报");
			rl_share.setVisibility(View.GONE);
			showJuBao();
			break;
		// Same as the share button but without an analytics event.
		case R.id.ll_v_btn:
			rl_share.setVisibility(View.VISIBLE);
			ll_share.startAnimation(slide_bottom);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Each call makes a new blocking dialog and stores it in dialogs, which onPostExecute later
	 * dismisses; touches outside do not close it.
	 */
	private void showSendingDialog() {
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	// 绑定顶部数据
	private void bindTopData() {

		// Cover images are cached on disk but not in memory and decoded as RGB_565; the listener
		// both displays the bitmap and keeps a thumbnail for sharing.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.sign_icon_zhanweitu)
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu).showImageOnFail(R.drawable.sign_icon_zhanweitu).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoader.getInstance().displayImage(courseDetail.getImgurl(), iv_top, options, new MyImageLoadingListener());
		tv_views.setText(courseDetail.getViews() + "人看过");
		Utils.loadheadAll(courseDetail.getHeadimgurl(), iv_photo);
		// The badge shows for expert "1"; its label comes from the first dictionary entry whose
		// value equals expertType, and with no match the label keeps its earlier text.
		if (courseDetail.getExpert() != null && courseDetail.getExpert().equals("1")) {
			ll_daren.setVisibility(View.VISIBLE);
			if(dicts_102 != null){
				for(SanBoxDict dict : dicts_102){
					if(dict.getDictValue().equals(courseDetail.getExpertType())){
						tv_daren_label.setText(dict.getDictName());						
						break;
					}
				}
			}
		} else {
			ll_daren.setVisibility(View.GONE);
		}
		// The follow button is hidden on the viewer's own course.
		if (Utils.getId(this) == courseDetail.getUid()) {
			tv_guanzhu.setVisibility(View.GONE);
		} else {
			if (courseDetail.getIsAttention() == 1) {
				tv_guanzhu.setBackgroundResource(R.drawable.btn_yiguanz);
				tv_guanzhu.setText("已关注");
				tv_guanzhu.setTextColor(0xffcccccc);
			} else {
				tv_guanzhu.setBackgroundResource(R.drawable.btn_jiaguanz);
				tv_guanzhu.setText("+关注");
				tv_guanzhu.setTextColor(0xff999999);
			}
		}
		if (courseDetail.getHasLike() == 1) {
			iv_like.setBackgroundResource(R.drawable.view_icon_yizan_17x15);
			tv_zans.setText("已赞");
			tv_zans.setTextColor(getResources().getColor(R.color.content));
		} else {
			iv_like.setBackgroundResource(R.drawable.view_icon_yizan_huise_17x15);
			tv_zans.setText("点赞");
			tv_zans.setTextColor(getResources().getColor(R.color.content));
		}
		if (courseDetail.getTitle() != null && !courseDetail.getTitle().equals("")) {
			tv_title.setText(courseDetail.getTitle());
		}
		if (courseDetail.getNickname() != null && !courseDetail.getNickname().equals("")) {
			tv_name.setText(courseDetail.getNickname());
		} else {
			// With no nickname the author shows as "星星" plus the uid in brackets, for example uid
			// 57 gives 星星(57).
			tv_name.setText("星星" + "(" + courseDetail.getUid() + ")");
		}
		if (courseDetail.getuIntro() != null && !courseDetail.getuIntro().equals("")) {
			tv_uintro.setText("\""+courseDetail.getuIntro()+"\"");
		}else{
			tv_uintro.setText("\"这个人很懒,什么都没留下\"");
		}
		
		tv_coursenum.setText(courseDetail.getCourseNum() + "教程/" + courseDetail.getHomeWorkNum() + "作品");
		if (courseDetail.getIntro() != null && !courseDetail.getIntro().equals("")) {
			tv_content.setText(courseDetail.getIntro());
		}
		// ageLevel 1, 2 and 3 map to fixed ranges; any other value, including 0 from a missing
		// field, shows no age limit.
		switch (courseDetail.getAgeLevel()) {
		case 1:
			tv_age.setText("0~3岁");
			break;
		case 2:
			tv_age.setText("3~6岁");
			break;
		case 3:
			tv_age.setText("6岁以上");
			break;
		default:
			tv_age.setText("无年龄限制");
			break;
		}

		// With no steps the step heading is hidden; otherwise it shows the count, such as 共5步 for
		// five steps.
		int size = courseDetail.getSteps().size();
		if (size == 0) {
			tv_buzhou.setVisibility(View.GONE);
		} else {
			tv_buzhou.setText("步骤" + "(共" + size + "步)");
		}
		// Both title rows are inflated on every call but added only while the list has no header,
		// so repeated reloads do not stack titles.
		View list_top = LayoutInflater.from(this).inflate(R.layout.item_top_cailiao, null);
		View list_top1 = LayoutInflater.from(this).inflate(R.layout.item_top_gongju, null);

		List<ModelMaterialTool> materials = courseDetail.getMaterials();
		if (materials.size() > 0) {
			adapterMaterial = new AdapterToolMaterial(this, materials, w);
			if (list_cailiao.getHeaderViewsCount() == 0) {
				list_cailiao.addHeaderView(list_top);
			}
			list_cailiao.setAdapter(adapterMaterial);
			list_cailiao.setDividerHeight(0);
			Utils.setListViewHeightBasedOnChildren(list_cailiao);
			list_cailiao.setVisibility(View.VISIBLE);
		} else {
			list_cailiao.setVisibility(View.GONE);
		}

		List<ModelMaterialTool> tools = courseDetail.getTools();
		if (tools.size() > 0) {
			adapterTool = new AdapterToolMaterial(this, tools, w);
			if (list_gongju.getHeaderViewsCount() == 0) {
				list_gongju.addHeaderView(list_top1);
			}
			list_gongju.setAdapter(adapterTool);
			list_gongju.setDividerHeight(0);
			Utils.setListViewHeightBasedOnChildren(list_gongju);
			list_gongju.setVisibility(View.VISIBLE);
		} else {
			list_gongju.setVisibility(View.GONE);
		}

	}

	// 绑定底部数据
	private void bindBottom() {

		userlikes = courseDetail.getUserlikes();
		for (int i = 0; i < userlikes.size(); i++) {
			if (i < 6) {
				Utils.loadImageHead(userlikes.get(i).getHeadimgurl(), images.get(i), this, 37, 120);
			}
		}
		tv_zannum.setText(courseDetail.getLikes() + "赞");

		homeworks = courseDetail.getHomeworks();
		if (homeworks.size() == 0) {
			ll_zuoye.setVisibility(View.GONE);
			rl_homework.setVisibility(View.GONE);
		} else {
			// Caps the preview at three; five homeworks fill all slots, two fill slots 0 and 1 and
			// slot 2 keeps its hidden overlay from bindData.
			int size = homeworks.size() > 3 ? 3 : homeworks.size();
			for (int i = 0; i < size; i++) {
				// An empty nickname falls back to 星星 plus the uid, as in the header.
				if (!homeworks.get(i).getNickname().equals("")) {
					homework_nicknames.get(i).setText(homeworks.get(i).getNickname());
				} else {
					homework_nicknames.get(i).setText("星星" + "(" + homeworks.get(i).getUid() + ")");
				}
				homework_photos.get(i).setBackgroundDrawable(null);
				homework_bg.get(i).setVisibility(View.VISIBLE);
				homeworks_bg.get(i).setBackgroundResource(R.drawable.view_zuoye_yuanjiao);
				Utils.loadImageAll(homeworks.get(i).getImgurl(), homework_photos.get(i), 360);
				Utils.loadImageHead(homeworks.get(i).getHeadimgurl(), homework_heads.get(i), this, 33, 120);
			}
		}
		usercomments = courseDetail.getUsercomments();
		int pl_size = courseDetail.getComments();
		// The comment section hides when the server count is 0; the adapter is still set so the
		// list is ready for a later send.
		if (pl_size == 0) {
			rl_pinglun.setVisibility(View.GONE);
			v_pl_line.setVisibility(View.GONE);
		} else {
			tv_pinlub.setText("评论(" + pl_size + ")");
		}
		// The adapter wraps the same usercomments list that the send callback rewrites in place.
		adapterComments = new AdapterComments(this, usercomments, w, true);
		lv_pinglun.setAdapter(adapterComments);
		lv_pinglun.setDividerHeight(0);
		setListViewHeightBasedOnChildren(lv_pinglun);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes usercomments directly because the preview list has no header rows.
		String name = usercomments.get(position).getNickname();
		if (name.equals("")) {
			et_pinglun.setHint("回复用户(" + usercomments.get(position).getUid() + "):");
		} else {
			et_pinglun.setHint("回复" + name + ":");
		}
		et_pinglun.setSelection(et_pinglun.getText().toString().length());
		// Stores the commenter's uid and nickname for the next send; returning false leaves the
		// long click unconsumed.
		commentId = usercomments.get(position).getUid();
		oNickName = usercomments.get(position).getNickname();
		return false;
	}

	// 需要支付的UI逻辑
	private void showNeedPayUI(ModelCourseDetail courseDetail, int courseType) {//courseType=1为图文教程，2为视频教程
		boolean isNeedPay = true;// 是否需要支付
		if (courseDetail.getIsBuy() == 1) {
			isNeedPay = false;
		}
		if (SharedPreferenceUtils.getUserId(getApplicationContext()).intValue() != courseDetail.getUid() && isNeedPay) {// 不是本人，也没有购买
			TextStyleUtils textStyleUtils = TextStyleUtils.getInstance();
			// Price was stored as the text of a parsed int, so parseInt reads it back as that
			// number.
			price = Integer.parseInt(courseDetail.getPrice());
			rl_upload.setVisibility(View.GONE);
			if (courseType == 1) {//图文教程，底部支付
				tv_need_pay.setVisibility(View.VISIBLE);
			} else {//视频教程，封面支付
				tv_video_mask.setVisibility(View.VISIBLE);
				tv_video_mask.setText(price + "金币  " + "支付后可观看");
				textStyleUtils.init(tv_video_mask);
				// Colors the price and "金币"; for price 30 the text is "30金币  支付后可观看" and the span
				// covers characters 0 to 4, "30金币".
				textStyleUtils.addForeColorSpan(0xffffb600, 0, ("" + price).length() + 2);
			}

			btn_pay.setText(price + "金币");
			tv_need_pay.setText(price + "金币  " + "支付后查看更多");
			textStyleUtils.init(tv_need_pay);
			textStyleUtils.addForeColorSpan(0xffffb600, 0, 3);
		} else {// 已经付款或本人的教程
			rl_upload.setVisibility(View.VISIBLE);
			tv_video_mask.setVisibility(View.GONE);
			tv_need_pay.setVisibility(View.GONE);
			btn_pay.setVisibility(View.GONE);
		}
		
		//操作图片金币
		if (Integer.parseInt(courseDetail.getPrice())!=0) {
			CourseType = "2";//课程为付费（2）
		}else{
			// Only on free courses is the reward icon resized to a 17 dp square.
			int imageH = Utils.dip2px(this, 17);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageH,imageH);
			image_upload.setLayoutParams(params);
			if (courseDetail.getIsReward() != null && "1".equals(courseDetail.getIsReward())) {
				CourseType = "1";//课程已打赏（1）
				tv_upload.setText("已赏");
				rewardPop.setIsReward(true);//打赏
				image_upload.setImageResource(R.drawable.view_ds_jinbi_orange_);
			}else{
				CourseType = "0";//课程未打赏（0）
				tv_upload.setText("打赏");
				rewardPop.setIsReward(false);//没打赏
				image_upload.setImageResource(R.drawable.view_ds_jinbi_gray);
			}
		}
	}

	/**
	 * 根据是否为视频教程展示UI逻辑
	 * 
	 * @param courseDetail
	 * @return 1为图文教程，2为视频教程
	 */
	private int showCourseTypeUI(ModelCourseDetail courseDetail) {
		int courseType = 1;
		if (courseDetail != null) {
			if (courseDetail.getCourseType() != null && courseDetail.getCourseType().equals("201") && courseDetail.getVideourl() != null) {// 视频教程
				com.zalrozo.app.zstyle.utils.AnimationUtils animationUtils = com.zalrozo.app.zstyle.utils.AnimationUtils.getInstance();
				this.courseType = "video";
				videoView.setVisibility(View.VISIBLE);
				iv_videoView.setVisibility(View.VISIBLE);
				iv_video_btn.setVisibility(View.VISIBLE);
				iv_video_biger.setVisibility(View.VISIBLE);
				tv_video_process.setVisibility(View.VISIBLE);
				// Until buffering completes, the play button shows a rotating loading drawable and
				// cannot be clicked; the handler swaps in the play icon.
				iv_video_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_recorder_qupai_content));
				iv_video_btn.setClickable(false);
				videoView.setClickable(false);
				// An empty URL keeps the video views visible but sets no source and starts no
				// timer, so the play button stays disabled.
				if (courseDetail.getVideourl() != null && !TextUtils.isEmpty(courseDetail.getVideourl())) {
					uri = Uri.parse(courseDetail.getVideourl()); 
					videoView.setVideoURI(uri);
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
						}
					});
					animationUtils.startRotate(iv_video_btn);
					// Cancels any earlier polling timer so only one reports buffer progress after
					// a reload.
					if (bufferTimer != null) {
						bufferTimer.cancel();
					}
					final Timer timer = new Timer();
					bufferTimer = timer;
					// Every 100 ms the task sends the current buffer percentage, with its own
					// timer attached so the handler can cancel exactly that timer.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message smg = Message.obtain();
							smg.arg1 = videoView.getBufferPercentage();
							smg.obj = timer;
							handler.sendMessage(smg);
						}
					}, 0, 100);

					videoView.seekTo(2);
					videoView.requestFocus();
				}
				courseType = 2;
			} else {// 图文教程
				this.courseType = "image";
				iv_top.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
				iv_videoView.setVisibility(View.GONE);
				iv_video_btn.setVisibility(View.GONE);
				tv_video_mask.setVisibility(View.GONE);
			}
		}
		return courseType;
	}

	/**
	 * Created on the main thread during construction, so messages are handled on the main looper
	 * and may update views. It shows the buffer percentage and enables play at 100.
	 */
	private Handler handler = new Handler() {
		int last = 0;
		int courrent = 0;
		int count = 0;

		@Override
		public synchronized void handleMessage(Message msg) {
			super.handleMessage(msg);
			tv_video_process.setText(msg.arg1 + "%");
			last = courrent;
			courrent = msg.arg1;
			// A direct jump from 0 to 100 is not trusted: the reading is reset and counted, up to
			// 50 times, which is about 5 s at 100 ms per tick; a climb such as 40 then 100 enables
			// play at once, and after 50 jumps a later 100 is accepted.
			if (last == 0 && courrent == 100 && count < 50) {
				courrent = 0;
				count++;
			} else if (msg.arg1 == 100) {
				iv_video_btn.setClickable(true);
				tv_video_process.setVisibility(View.GONE);
				iv_video_btn.clearAnimation();
				iv_video_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_icon_play_btn));
				((Timer) msg.obj).cancel();
			}
		}

	};

	/**
	 * Loads the course: onPreExecute shows the blocking dialog, doInBackground posts and parses
	 * into the activity's fields and returns null, and onPostExecute binds the views or reports
	 * the error code.
	 */
	class AsyncCourse extends AsyncTask<String, Void, String> {
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showSendingDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParams = new BasicHttpParams();
			// Both the connection and the socket read time out after 60 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			HttpClient client = new DefaultHttpClient(httpParams);

			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url));
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// Utils.initInfo adds its shared request fields first, then the course id is
				// appended.
				Utils.initInfo(pairs, ActivityCourseDetails.this);
				pairs.add(new BasicNameValuePair("courseId", courseId + ""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// Lines are concatenated without line breaks, which leaves the JSON valid.
				JSONObject jsonObject = new JSONObject(sb.toString());

				errorMessage = HttpClientUtils.parseJSONString(jsonObject, "errorMessage");
				errorCode = HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
				// All course fields below are read from the "data" object.
				JSONObject object = HttpClientUtils.parseJSONSObject(jsonObject, "data");
				shareUrl = HttpClientUtils.parseJSONString(object, "shareUrl");
				shareTitle = "[星星课堂]"+HttpClientUtils.parseJSONString(object, "shareTitle","星星课堂");
				shareDesc = HttpClientUtils.parseJSONString(object, "shareDesc","星星课堂");

				List<ModelEffects> effects = new ArrayList<ModelEffects>();
				JSONArray effectsArray = HttpClientUtils.parseJSONSArray(object, "effects");
				for (int i = 0; i < effectsArray.length(); i++) {
					ModelEffects modelEffects = new ModelEffects();
					modelEffects.setId(HttpClientUtils.parseJSONInt(effectsArray.getJSONObject(i), "id"));
					modelEffects.setName(HttpClientUtils.parseJSONString(effectsArray.getJSONObject(i), "name"));
					effects.add(modelEffects);
				}

				List<ModelMaterialTool> materials = new ArrayList<ModelMaterialTool>();
				JSONArray materialsArray = HttpClientUtils.parseJSONSArray(object, "materials");
				for (int i = 0; i < materialsArray.length(); i++) {
					JSONObject jb = materialsArray.getJSONObject(i);
					ModelMaterialTool material = new ModelMaterialTool();
					material.setName(HttpClientUtils.parseJSONString(jb, "name"));
					material.setRemark(HttpClientUtils.parseJSONString(jb, "remark"));
					materials.add(material);
				}

				List<ModelMaterialTool> tools = new ArrayList<ModelMaterialTool>();
				JSONArray toolsArray = HttpClientUtils.parseJSONSArray(object, "tools");
				for (int i = 0; i < toolsArray.length(); i++) {
					JSONObject jb = toolsArray.getJSONObject(i);
					ModelMaterialTool tool = new ModelMaterialTool();
					tool.setName(HttpClientUtils.parseJSONString(jb, "name"));
					tool.setRemark(HttpClientUtils.parseJSONString(jb, "remark"));
					tools.add(tool);
				}

				List<ModelStep> steps = new ArrayList<ModelStep>();
				JSONArray stepsArray = HttpClientUtils.parseJSONSArray(object, "steps");
				for (int i = 0; i < stepsArray.length(); i++) {
					JSONObject jb = stepsArray.getJSONObject(i);
					ModelStep step = new ModelStep();
					step.setTitle(HttpClientUtils.parseJSONString(jb, "title"));
					step.setIntro(HttpClientUtils.parseJSONString(jb, "intro"));
					step.setImgurl(HttpClientUtils.parseJSONString(jb, "imgurl"));
					step.setAudiourl(HttpClientUtils.parseJSONString(jb, "audiourl"));
					step.setVideourl(HttpClientUtils.parseJSONString(jb, "videourl"));
					steps.add(step);
				}

				List<ModelHomework> homeworks = new ArrayList<ModelHomework>();
				// Homeworks, likes and comments each sit in an object under "results", while
				// effects, materials, tools and steps are arrays directly inside data.
				JSONObject homeworksObject = HttpClientUtils.parseJSONSObject(object, "homeworks");
				JSONArray homeworksArray = HttpClientUtils.parseJSONSArray(homeworksObject, "results");
				for (int i = 0; i < homeworksArray.length(); i++) {
					JSONObject jb = homeworksArray.getJSONObject(i);
					ModelHomework homework = new ModelHomework();
					homework.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
					homework.setId(HttpClientUtils.parseJSONInt(jb, "id"));
					homework.setTitle(HttpClientUtils.parseJSONString(jb, "title"));
					homework.setImgurl(HttpClientUtils.parseJSONString(jb, "imgurl"));
					homework.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
					homework.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
					homeworks.add(homework);
				}

				List<ModelUserlike> userlikes = new ArrayList<ModelUserlike>();
				JSONObject userlikesObjet = HttpClientUtils.parseJSONSObject(object, "userlikes");
				JSONArray userlikesArray = HttpClientUtils.parseJSONSArray(userlikesObjet, "results");
				for (int i = 0; i < userlikesArray.length(); i++) {
					ModelUserlike userlike = new ModelUserlike();
					JSONObject jb = userlikesArray.getJSONObject(i);
					userlike.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
					userlike.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
					userlike.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
					userlikes.add(userlike);
				}

				List<ModelUserComment> usercomments = new ArrayList<ModelUserComment>();
				JSONObject usercommentsObjet = HttpClientUtils.parseJSONSObject(object, "usercomments");
				JSONArray usercommentsArray = HttpClientUtils.parseJSONSArray(usercommentsObjet, "results");
				for (int i = 0; i < usercommentsArray.length(); i++) {
					ModelUserComment userComment = new ModelUserComment();
					JSONObject jb = usercommentsArray.getJSONObject(i);
					userComment.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
					userComment.setOuid(HttpClientUtils.parseJSONInt(jb, "ouid"));
					userComment.setContent(HttpClientUtils.parseJSONString(jb, "content"));
					userComment.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
					userComment.setOheadimgurl(HttpClientUtils.parseJSONString(jb, "oheadimgurl"));
					userComment.setOnickname(HttpClientUtils.parseJSONString(jb, "onickname"));
					userComment.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
					userComment.setCreateTime(HttpClientUtils.parseJSONString(jb, "createTime"));
					usercomments.add(userComment);
				}

				// Built with zero, empty and null arguments and then filled field by field; it is
				// assigned only after all the lists parsed without an exception.
				courseDetail = new ModelCourseDetail(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", "", "", "", "", "", 0, 0, 0, 0, 0, null, null, null, null, null, null);

				courseDetail.setId(HttpClientUtils.parseJSONInt(object, "id"));
				courseDetail.setCourseNum(HttpClientUtils.parseJSONInt(object, "courseNum"));
				courseDetail.setFansNum(HttpClientUtils.parseJSONInt(object, "fansNum"));
				courseDetail.setComplexity(HttpClientUtils.parseJSONInt(object, "complexity"));
				courseDetail.setSpend(HttpClientUtils.parseJSONInt(object, "spend"));
				courseDetail.setViews(HttpClientUtils.parseJSONInt(object, "views"));
				courseDetail.setComments(HttpClientUtils.parseJSONInt(object, "comments"));
				courseDetail.setLikes(HttpClientUtils.parseJSONInt(object, "likes"));
				courseDetail.setFavorites(HttpClientUtils.parseJSONInt(object, "favorites"));
				courseDetail.setEssence(HttpClientUtils.parseJSONInt(object, "essence"));
				courseDetail.setHot(HttpClientUtils.parseJSONInt(object, "hot"));
				courseDetail.setTop(HttpClientUtils.parseJSONInt(object, "top"));
				courseDetail.setUid(HttpClientUtils.parseJSONInt(object, "uid"));
				courseDetail.setHomeWorkNum(HttpClientUtils.parseJSONInt(object, "homeWorkNum"));
				courseDetail.setIsAttention(HttpClientUtils.parseJSONInt(object, "isAttention"));
				courseDetail.setHasLike(HttpClientUtils.parseJSONInt(object, "hasLike"));
				courseDetail.setHasFavorite(HttpClientUtils.parseJSONInt(object, "hasFavorite"));
				courseDetail.setTitle(HttpClientUtils.parseJSONString(object, "title"));
				courseDetail.setIntro(HttpClientUtils.parseJSONString(object, "intro"));
				courseDetail.setImgurl(HttpClientUtils.parseJSONString(object, "imgurl"));
				courseDetail.setNickname(HttpClientUtils.parseJSONString(object, "nickname"));
				courseDetail.setHeadimgurl(HttpClientUtils.parseJSONString(object, "headimgurl"));
				courseDetail.setAttention(HttpClientUtils.parseJSONString(object, "attention"));
				courseDetail.setExpert(HttpClientUtils.parseJSONString(object, "expert"));
				courseDetail.setuIntro(HttpClientUtils.parseJSONString(object, "uIntro"));
				courseDetail.setAgeLevel(HttpClientUtils.parseJSONInt(object, "ageLevel"));
				courseDetail.setIsBuy(HttpClientUtils.parseJSONInt(object, "isBuy"));
				// The integer price is stored as text and parsed back in showNeedPayUI.
				courseDetail.setPrice(HttpClientUtils.parseJSONInt(object, "price") + "");
				courseDetail.setIsReward(HttpClientUtils.parseJSONString(object, "isReward"));
				courseDetail.setVideourl(HttpClientUtils.parseJSONString(object, "videourl"));
				courseDetail.setCourseType(HttpClientUtils.parseJSONString(object, "courseType"));
				courseDetail.setExpertType(HttpClientUtils.parseJSONString(object, "expertType"));
				courseDetail.setEffects(effects);
				courseDetail.setMaterials(materials);
				courseDetail.setTools(tools);
				courseDetail.setSteps(steps);
				courseDetail.setHomeworks(homeworks);
				courseDetail.setUserlikes(userlikes);
				courseDetail.setUsercomments(usercomments);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shuts down the client's connections on both the success and failure paths.
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Code 9000 binds everything; the step list gets its own copy of the steps.
			// showCourseTypeUI runs before showNeedPayUI because its return value picks where the
			// pay prompt goes.
			if (errorCode == 9000) {
				bindTopData();
				bindBottom();

				List<ModelStep> steps = new ArrayList<ModelStep>();
				steps.addAll(courseDetail.getSteps());
				adapterStepCourse = new AdapterStepCourse(ActivityCourseDetails.this, steps, w, courseDetail);
				lv_course_step.setAdapter(adapterStepCourse);
				lv_course_step.setDividerHeight(0);
				lv_course_step.setOnScrollListener(new MyOnScrollListener());
				int courseType = showCourseTypeUI(courseDetail);
				showNeedPayUI(courseDetail,courseType);
			} else if (errorCode == 2000) {
				openActivity(ActivityCourseDetails.this, ActivityLogin.class);
			} else {
				if (errorMessage.equals("")) {
					showMsg("网络链接超时");
				} else {
					showMsg(errorMessage);
				}
			}
			// The loading dialog is closed on every outcome.
			dialogs.dismiss();
		}
	}

	/**
	 * Callback from MyListViewCourse; each scroll re-checks which floating bar should show.
	 */
	@Override
	public void onScroll(int scrollY) {
		showTab();
	}

	/**
	 * Standard list scroll listener set after each load; both callbacks re-run showTab so the bars
	 * also update during flings and when scrolling stops.
	 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			showTab();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			showTab();
		}
	}

	@Override
	public void myOnInterceptTouchEvent(MotionEvent ev) {
	}

	@Override
	public void stopScroll() {
		showTab();
	}

	/**
	 * Only completion is handled: the listener sets the bitmap itself and keeps a 150x150 filtered
	 * copy as the share thumbnail.
	 */
	private class MyImageLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// 改变icon的缩略图用于分享
				thumb = Bitmap.createScaledBitmap(loadedImage, 150, 150, true);
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	/**
	 * Called by ShareSDK after a successful Sina Weibo, QQ or QZone share and records a
	 * "courseShare" event with the course id; WeChat shares go through wxapi and do not reach
	 * here.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("courseId", courseId + "");
		MobclickAgent.onEventValue(getApplicationContext(), "courseShare", map, 0);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}
	
	/**
	 * Prefixes the event name by course type, for example "分享" becomes "视频教程-分享" for a video
	 * course; before the first load it uses the image prefix.
	 */
	private void TCAgentOnEvent(String name){
		if (courseDetail != null && courseDetail.getCourseType().equals("201")) {//视频教程
			TCAgent.onEvent(getApplicationContext(), "视频教程-" + name);
		} else {
			TCAgent.onEvent(getApplicationContext(), "图文教程-" + name);
		}
	}
	/**
	 * Opens the gold payment pop with the price from the last showNeedPayUI; once doPay fires, the
	 * course is reloaded so the new isBuy value hides the pay prompts.
	 */
	private void payGold() {
		GoldPayPop goldPayPop = new GoldPayPop(this, price, courseId) {
			@Override
			public void doPay() {
				AsyncCourse asynCourse = new AsyncCourse();
				asynCourse.execute();
			}
		};
		goldPayPop.init();
	}

	/**
	 * Offers five report reasons; list holds them in the same order as the buttons so the clicked
	 * position maps to its label.
	 */
	private void showJuBao() {
		final AutoBtnPop pop = new AutoBtnPop(this);
		pop.setTextColor(0xFF999999);
		final List<String> list = new ArrayList<String>();
		list.add("色情");
		list.add("广告");
		list.add("政治");
		list.add("抄袭");
		list.add("其他");
		pop.create().addBtn("色情", "广告", "政治", "抄袭", "其他").show();
		pop.setOnClickListener(new AutoBtnPop.OnClickListener() {

			@Override
			public void onCencle() {
				pop.dismiss();
			}

			@Override
			public void onOther(final int postion) {
				SanBoxService SBService = SanBoxService.getInstance();
				// Sends the course id, the fixed "101" argument and the chosen label; the pop
				// closes only when the request succeeds.
				SBService.reqReporContent(ActivityCourseDetails.this, courseId, "101", list.get(postion), new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							SanBoxToast.makeText(ActivityCourseDetails.this, "举报成功", 0, SanBoxToast.ToastView.type1).show();
							pop.dismiss();
						}
					}
				});
			}
		});
	}

	/**
	 * 获取金币信息
	 */
	public void getGoldInfo() {
		SanBoxService.getInstance().reqGoldInfo(this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					GoldInfoModel goldInfoModel = Utils.wsConvertData(ret, GoldInfoModel.class);
					rewardPop.setCount(goldInfoModel.getValidAmount());
				}
			}
		});
	}
	
	/**
	 * Switches the reward button to its rewarded text and icon; CourseType and rewardPop's flag
	 * stay unchanged until the next reload.
	 */
	public void uploadChange(){
		tv_upload.setText("已赏");
		image_upload.setImageResource(R.drawable.view_ds_jinbi_orange_);
	}

}
