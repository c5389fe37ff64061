/*
 * Shows the detail screen for one homework item and handles everything a user can do there: share
 * it, comment or reply, like it, follow or unfollow its author, and open related screens. onCreate
 * loads a dictionary and then runs initView, bindData and bindListener in that order, because the
 * later steps write to view fields the earlier one fills. bindData reads homeworkId from the
 * intent and asks the relaCourses service for related courses. onClick then routes every
 * registered tap by view id. The server callbacks update shared state (homeWorkDetail,
 * userComments, userlikes, commentId) that later taps read.
 */
package com.zalrozo.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterComments;
import com.zalrozo.app.adapter.AdapterHomeworkImage;
import com.zalrozo.app.adapter.AdapterLike;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelHomeWorkDetail;
import com.zalrozo.app.model.ModelRelationCourse;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.model.ModelUserlike;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements item clicks so tapping a comment sets a reply target, and ShareSDK's
 * PlatformActionListener so QQ, QZone and Weibo share results come back to onComplete, onError and
 * onCancel.
 */
public class ActivityHomeWorkDetail2 extends ActivityFrame implements AdapterView.OnItemClickListener, PlatformActionListener {

	private PullRefreshListView lv;
	private AdapterHomeworkImage adapterHomeworkImage;
	private AdapterLike adapterLike;
	private AdapterComments adapterComments;
	/**
	 * Layout image count: 1 means only the main image. initData sets it from the number of extra
	 * images.
	 */
	private int size = 1;
	private String url = SanBoxUrl.Url + "/app/rest/ws/req/homeworkDetail?";

	private ModelHomeWorkDetail homeWorkDetail;
	private Intent intent;
	private SharedPreferences sharedPreferences;
	private ArrayList<String> images;
	private String content;
	/**
	 * Taken from the "homeworkId" intent extra, or 0 when the extra is absent. It is sent with
	 * every request, share and screen launch on this page.
	 */
	private int homeworkId;

	// 微信的id
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Passed to Utils.isQQAppInstalledAndSupported before a QQ or QZone share.
	 */
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * A 150x150 scaled copy made by MyImageLoadingListener and used as the WeChat thumbnail. It
	 * stays null until an image has finished loading through that listener.
	 */
	private Bitmap thumb;

	private ImageView iv_wechatfavorite, iv, iv_qq, iv_qzone, iv_wechat, iv_wechatmoments, iv_sinaweibo;
	private TextView tv_title, tv_course;
	private Button btn_close;
	private RelativeLayout rl_back, rl_share, rl_et_send, rl_course;
	private ImageView iv_zan, iv_rights, iv_close;
	private TextView tv_zans, tv_send;
	private LinearLayout ll_zan, ll_pinglun, ll_share;
	private EditText et_pinglun;

	/**
	 * Created during construction on the main thread, so runnables posted to it run on the UI
	 * thread after the current click has finished.
	 */
	private Handler handler = new Handler();

	private int width;
	private WindowManager wm;

	// 回复评论所需的参数
	private InputMethodManager manager = null;
	/**
	 * -1 means a plain comment on the homework. Any other value is the uid of the commenter being
	 * replied to. onItemClick sets it, and a successful send resets it.
	 */
	private int commentId = -1;
	private String oNickName = "";

	// 用来判断是否有相关教程
	private List<ModelRelationCourse> relationCourses;

	// 评论和点赞的用户
	private List<ModelUserComment> userComments;
	private List<ModelUserlike> userlikes;

	// 关于分享的内容
	private String shareUrl = "";// 分享的url
	private String shareDesc = "";// 分享的描述
	private String shareTitle = "";// 分享的标题
	private String imageurl, imageurl2;
	
	// 使用微信接口需要的对象
	private IWXAPI wxapi;

	/**
	 * Filled once in onCreate from DictUtils before any view is set up.
	 */
	private List<SanBoxDict> dicts_102;
	private Animation slide_bottom;
	/**
	 * Holds the extra images for AdapterHomeworkImage; the main image is kept separately in
	 * images.
	 */
	private List<String> imageurls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById call there reads from
		// it.
		setContentView(R.layout.activity_homework_p2);

		dicts_102 = DictUtils.getInstance().initDict_102(this);
		
		initView();

		bindData();

		bindListener();

	}

	/**
	 * 事件的监听
	 */
	private void bindListener() {

		// Every control uses this activity as its listener, so all taps arrive in the single
		// onClick switch below.
		iv_wechatfavorite.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rl_course.setOnClickListener(this);
		ll_zan.setOnClickListener(this);
		ll_pinglun.setOnClickListener(this);
		iv.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_rights.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_qzone.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		iv_wechatmoments.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		iv_sinaweibo.setOnClickListener(this);

	}

	/**
	 * 数据的绑定
	 */
	private void bindData() {
		slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
		// The WeChat API object is created and registered once here; each later wechatShare call
		// sends through it.
		wxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		wxapi.registerApp(APP_ID);

		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, later handed to AdapterComments.
		width = wm.getDefaultDisplay().getWidth();

		// The "SanBox" preferences supply the current user's headimgurl, nickname and userId for
		// locally built comments and likes. wechatShare also writes its share markers here.
		sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);

		homeWorkDetail = new ModelHomeWorkDetail();
		tv_title.setText("作品详情");

		intent = getIntent();
		homeworkId = intent.getIntExtra("homeworkId", 0);
		relationCourses = new ArrayList<ModelRelationCourse>();
		userComments = new ArrayList<ModelUserComment>();
		userlikes = new ArrayList<ModelUserlike>();
		// 查询作品是否有相关的教程
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("homeworkId", homeworkId);
		// This request is asynchronous. Until its callback fills relationCourses, the list is
		// empty, so an early tap on rl_course takes the no-courses path.
		Utils.wsReq("relaCourses", map, this, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					relationCourses.addAll(Utils.wsConvertResults(ret, ModelRelationCourse.class));
					// With zero courses the label offers to add a course; otherwise it shows the
					// count, e.g. 3 courses gives "相关教程(3)".
					if (relationCourses.size() == 0) {
						tv_course.setText("补充教程");
					} else {
						tv_course.setText("相关教程(" + relationCourses.size() + ")");
					}
				} else {
					showMsg(ret.getErrorMessage());
				}
			}
		});

		
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		lv = (PullRefreshListView) findViewById(R.id.lv_homework);
		iv_wechatfavorite = (ImageView) findViewById(R.id.iv_wechatfavorite);
		tv_course = (TextView) findViewById(R.id.tv_course);
		btn_close = (Button) findViewById(R.id.btn_close);
		iv_sinaweibo = (ImageView) findViewById(R.id.iv_sinaweibo);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
		iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
		iv_wechatmoments = (ImageView) findViewById(R.id.iv_wechatmoments);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		iv_rights = (ImageView) findViewById(R.id.iv_rights);
		rl_et_send = (RelativeLayout) findViewById(R.id.rl_et_send);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_pinglun = (EditText) findViewById(R.id.et_pinglun);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_zans = (TextView) findViewById(R.id.tv_zans);
		ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
		ll_pinglun = (LinearLayout) findViewById(R.id.ll_pinglun);
		rl_course = (RelativeLayout) findViewById(R.id.rl_course);
		iv = (ImageView) findViewById(R.id.iv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_course = (TextView) findViewById(R.id.tv_course);

	}

	/**
	 * 微信分享
	 * 
	 * @param flag
	 */
	private void wechatShare(int flag) {
		// The flag becomes the WeChat scene: iv_wechat passes 0, iv_wechatmoments 1 and
		// iv_wechatfavorite 2. Title, description and URL come from the share fields, which start
		// as empty strings.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareDesc;
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = flag;
		// commit writes wxtype, homework and the id as text synchronously, so the values are
		// stored before sendReq hands control to WeChat.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("wxtype", 1);
		editor.putBoolean("homework", true);
		editor.putString("sHomeworkId", homeworkId+"");
		editor.commit();
		wxapi.sendReq(req);

	}
	
	/**
	 * 新浪微博分享
	 */
	private void shareSina(){
		// initSDK is called before getPlatform on every share. Weibo gets the URL appended to the
		// text because no separate link field is set for it.
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareTitle);
		sp.setText(shareDesc+shareUrl);
		// The image URL is read from homeWorkDetail, which bindData creates as a fresh model.
		sp.setImageUrl(homeWorkDetail.getImgurl());
		Platform sina = ShareSDK.getPlatform(this,SinaWeibo.NAME);
		sina.setPlatformActionListener(this);
		sina.share(sp);
	}

	/**
	 * QQ分享
	 */
	private void shareQQ(String name) {

		// name selects QQ.NAME or QZone.NAME; both get the same parameters, with the title, title
		// link and site link all pointing at shareUrl.
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareTitle);
		sp.setTitleUrl(shareUrl); // 标题的超链接
		sp.setText(shareDesc);
		sp.setImageUrl(homeWorkDetail.getImgurl());
		sp.setSite("示例应用");
		sp.setSiteUrl(shareUrl);
		Log.i("iii", "shareUrl---" + shareUrl);
		Platform qzone = ShareSDK.getPlatform(name);
		// The outcome is reported back through this activity's onComplete, onError and onCancel.
		qzone.setPlatformActionListener(this);
		qzone.share(sp);
	}

	private String buildTransaction(final String type) {
		// Makes a per-request transaction tag from the type and the current milliseconds, e.g.
		// "webpage" at 12345 ms gives "webpage12345"; a null type gives just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}

	/**
	 * 取消关注提示对话框
	 */
	private void showDialog() {
		// 取消关注的提示对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHomeWorkDetail2.this);

		builder.setTitle("提示");
		builder.setMessage("是否取消关注....");

		// The neutral button confirms the unfollow. It sends the author's uid to noAttention. On
		// success isAttention becomes 0, so the next follow tap sends attention instead of
		// reopening this dialog.
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", homeWorkDetail.getUid());
				Utils.wsReq("noAttention", map, ActivityHomeWorkDetail2.this, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showMsg("已取消关注");
							homeWorkDetail.setIsAttention(0);
						} else if (ret.isAuthFail()) {
							openActivity(ActivityHomeWorkDetail2.this, ActivityLogin.class);
						} else {
							showMsg(ret.getErrorMessage());
						}
					}
				});
			}
		});
		// The second button has no listener, so it only dismisses the dialog.
		builder.setPositiveButton("取消", null);
		AlertDialog dialog = builder.create();
		// A touch outside the dialog does not dismiss it; the user must press one of the buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * OnClick事件的监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_qq:
			// QQ and QZone sharing both require the QQ app check; when it fails, only a message is
			// shown.
			if(Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this)){
				shareQQ(QQ.NAME);
			}else{
				showMsg("未安装qq或者版本过低");
			}
			break;
		case R.id.iv_qzone:
			if(Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this)){
				shareQQ(QZone.NAME);
			}else{
				showMsg("未安装qq或者版本过低");
			}
			break;
		case R.id.iv_wechat:
			if(Utils.isWXAppInstalledAndSupported(this,APP_ID)){
				wechatShare(0);
			}else{
				showMsg("未安装微信或者版本过低");
			}
			
			break;
		case R.id.iv_wechatmoments:
			if(Utils.isWXAppInstalledAndSupported(this,APP_ID)){
				wechatShare(1);
			}else{
				showMsg("未安装微信或者版本过低");
			}
			
			break;
		case R.id.iv_sinaweibo:
			// Unlike the other targets, Weibo is shared without an installed-app check.
			shareSina();
			break;
			
		case R.id.iv_wechatfavorite:
			if(Utils.isWXAppInstalledAndSupported(this,APP_ID)){
				wechatShare(2);
			}else{
				showMsg("未安装微信或者版本过低");
			}
			
			break;
		case R.id.rl_back:
			finish();
			break;
			
		case R.id.tv_send:
			// 作品的评论

			content = et_pinglun.getText().toString().trim();
				// Input is trimmed first, so whitespace-only text counts as empty and no request
				// is sent.
				if (!content.equals("")) {

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("homeworkId", homeworkId);
					map.put("content", content);
					// The reply target is added only when a comment row was tapped earlier;
					// otherwise the server gets a plain comment.
					if (commentId != -1) {
						map.put("commentId", commentId);
					}
					Utils.wsReq("commentHomeWork", map, this, new RequestCallback() {

						@Override
						public void complete(WsResult ret) {
							if (ret.isSucess()) {
								showMsg("评论成功");
								// Bumps the local comment count instead of reloading the detail
								// from the server.
								homeWorkDetail.setComments(homeWorkDetail.getComments() + 1);

								// 动态的刷新
								ModelUserComment comment = new ModelUserComment();
								comment.setContent(content);
								// Uses the system time string with its last three characters
								// removed.
								comment.setCreateTime(Utils.getSystemTime().substring(0,
										Utils.getSystemTime().length() - 3));
								comment.setHeadimgurl(sharedPreferences.getString("headimgurl", ""));
								comment.setNickname(sharedPreferences.getString("nickname", ""));
								comment.setUid(sharedPreferences.getInt("userId", 0));
								if (commentId != -1) {
									comment.setOuid(commentId);
									comment.setOnickname(oNickName);
								}

								// Puts the new comment first and keeps only three. For example,
								// three existing comments become four, and index 3 is removed,
								// leaving the new one plus the two most recent old ones.
								List<ModelUserComment> comments = new ArrayList<ModelUserComment>();
								comments.add(comment);
								comments.addAll(userComments);
								userComments.clear();
								userComments.addAll(comments);
								if (userComments.size() > 3) {
									// Removal runs from the end backwards, so earlier indexes stay
									// valid while items are removed.
									for (int i = userComments.size() - 1; i >= 3; i--) {
										userComments.remove(i);
									}
								}
								// The first successful comment creates the adapter over
								// userComments; after that, the same list object is changed and
								// the adapter is notified.
								if (adapterComments == null) {
									adapterComments = new AdapterComments(ActivityHomeWorkDetail2.this, userComments,
											width,true);
								} else {
									adapterComments.notifyDataSetChanged();
								}

								et_pinglun.setHint("");
								et_pinglun.setText("");
								// Clears the reply state so the next send is a plain comment. The
								// keyboard is closed whether the request succeeded or failed.
								commentId = -1;
							} else {
								showMsg(ret.getErrorMessage());
							}
							Utils.closeKeyboard(ActivityHomeWorkDetail2.this, et_pinglun);
						}

					});
				} else {
					showMsg("请输入要评论的内容!");
				}
			break;
			
			// 点赞
		case R.id.ll_zan:
				// 点赞的逻辑
				if (homeWorkDetail.getHasLike() == 0) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("homeworkId", homeworkId);
					Utils.wsReq("likeHomeWork", map, this, new RequestCallback() {

						@Override
						public void complete(WsResult ret) {
							if (ret.isSucess()) {
								ModelUserlike userlike = new ModelUserlike();
								userlike.setHeadimgurl(sharedPreferences.getString("headimgurl", ""));
								userlike.setNickname(sharedPreferences.getString("nickname", ""));
								userlike.setUid(sharedPreferences.getInt("userId", 0));
								userlikes.add(userlike);
								homeWorkDetail.setHasLike(homeWorkDetail.getHasLike() + 1);
								if (userlikes.size() > 0) {
								}
								if (adapterLike != null) {
									adapterLike.notifyDataSetChanged();
								}
								tv_zans.setText("已赞");
								tv_zans.setTextColor(getResources().getColor(R.color.radiobg_press));
								showMsg("点赞成功");
							} else if (ret.isAuthFail()) {
								openActivity(ActivityHomeWorkDetail2.this, ActivityLogin.class);
							}
						}
					});
				}
			
			break;

		case R.id.rl_pinglun:
			// Opens the full comment screen with type 2 for this homework.
			Intent intent = new Intent(this, ActivityComment.class);
			intent.putExtra("type", 2);
			intent.putExtra("homeworkId", homeworkId);
			startActivity(intent);
			break;
		case R.id.ll_pinglun:
			// 作品的评论
			Utils.closeKeyboard(this);
			// 让评论输入框获得焦点
			handler.post(new Runnable() {
				@Override
				public void run() {
					et_pinglun.setFocusable(true);
					et_pinglun.setFocusableInTouchMode(true);
					et_pinglun.requestFocus();
				}
			});

			break;

		case R.id.iv:
			Utils.closeKeyboard(this, et_pinglun);
			break;
		case R.id.iv_photo1:
			// Each photo case opens ActivityHomeworkPhoto with the full images list and the tapped
			// slot's index. iv_photo1 and iv1 use 0, iv_photo2 and iv2 use 1, and iv3 to iv6 use 2
			// to 5.
			Intent intent1 = new Intent(this, ActivityHomeworkPhoto.class);
			intent1.putStringArrayListExtra("imageurl", images);
			Log.i("11111111", "images" + images);
			intent1.putExtra("index", 0);
			startActivity(intent1);
			break;
		case R.id.iv_photo2:
			Intent intent2 = new Intent(this, ActivityHomeworkPhoto.class);
			intent2.putStringArrayListExtra("imageurl", images);
			intent2.putExtra("index", 1);
			startActivity(intent2);
			break;
		case R.id.iv1:
			Intent intent3 = new Intent(this, ActivityHomeworkPhoto.class);
			intent3.putStringArrayListExtra("imageurl", images);
			intent3.putExtra("index", 0);
			startActivity(intent3);
			break;
		case R.id.iv2:
			Intent intent4 = new Intent(this, ActivityHomeworkPhoto.class);
			intent4.putStringArrayListExtra("imageurl", images);
			intent4.putExtra("index", 1);
			startActivity(intent4);
			break;
		case R.id.iv3:
			Intent intent5 = new Intent(this, ActivityHomeworkPhoto.class);
			intent5.putStringArrayListExtra("imageurl", images);
			intent5.putExtra("index", 2);
			startActivity(intent5);
			break;
		case R.id.iv4:
			Intent intent6 = new Intent(this, ActivityHomeworkPhoto.class);
			intent6.putStringArrayListExtra("imageurl", images);
			intent6.putExtra("index", 3);
			startActivity(intent6);
			break;
		case R.id.iv5:
			Intent intent7 = new Intent(this, ActivityHomeworkPhoto.class);
			intent7.putStringArrayListExtra("imageurl", images);
			intent7.putExtra("index", 4);
			startActivity(intent7);
			break;
		case R.id.iv6:
			Intent intent8 = new Intent(this, ActivityHomeworkPhoto.class);
			intent8.putStringArrayListExtra("imageurl", images);
			intent8.putExtra("index", 5);
			startActivity(intent8);
			break;
		case R.id.tv_zan://点赞
			Intent intentZan=new Intent(this,ActivityStickUsers.class);
			// The homework id is sent under the "uid" key, with type "homeworkLikesList" choosing
			// which user list to show.
			intentZan.putExtra("uid", homeworkId);
			intentZan.putExtra("type", "homeworkLikesList");
			startActivity(intentZan);
			break;
		case R.id.iv_head://打开个人中心界面
			Intent intentStick2 = new Intent(this,ActivityStickUserDetails.class);
			intentStick2.putExtra("uid", homeWorkDetail.getUid());
			startActivity(intentStick2);
			break;
		case R.id.rl_course://课程相关
			// 相关教程是否存在
			if (relationCourses.size() > 0) {
				Intent intentCourse = new Intent(this, ActivityHomeworkCourse.class);
				intentCourse.putExtra("homeworkId", homeworkId);
				startActivity(intentCourse);
			} else {
				// 相关教程不存在
				// 有没有登录 注册跳转到相关教程补充界面
				if (!Utils.getToken(this).equals("")) {
					// 登录
					Intent intentCourse = new Intent(this, ActivityCourseNew.class);
					intentCourse.putExtra("homeworkId", homeworkId);
					startActivity(intentCourse);
				} else {
					// 没有登录
					openActivity(this, ActivityLogin.class);
				}

			}

			break;
		
		// 关注或取消关注作者
		case R.id.iv_guanzhu:
			// isAttention 0 sends an attention request, and success sets it to 1; any other value
			// opens the unfollow dialog.
			if (homeWorkDetail != null && homeWorkDetail.getIsAttention() == 0) {
				Map<String,Object> attentionMap = new HashMap<String, Object>();
				attentionMap.put("uid",homeWorkDetail.getUid());
				Utils.wsReq("attention",attentionMap, this, new RequestCallback() {
					
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showMsg("关注成功");
							homeWorkDetail.setIsAttention(1);
						}else if (ret.isAuthFail()) {
							openActivity(ActivityHomeWorkDetail2.this, ActivityLogin.class);
						}else{
							showMsg(ret.getErrorMessage());
						}
						
					}
				});
			} else {
				// 已关注时提示取消关注
				showDialog();
			}
			break;

		default:
			break;
		}
		// The base frame's onClick runs after the switch for every id, including ones handled
		// above.
		super.onClick(v);
	}

	/**
	 * 数据的初始化
	 */
	private void initData() {

	// Shows the same placeholder while loading, for an empty URI and on failure. It caches on disk
	// only, stretches to the view size and decodes as RGB_565.
	DisplayImageOptions	options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
				.showImageOnFail(R.drawable.sign_icon_zhanweitu)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		imageurls = new ArrayList<String>();
		images = new ArrayList<String>();
		Log.i("11111111", "imageurl" + imageurl);
		// images starts with the main image, then adds every non-empty piece of otherimg split on
		// ';'.
		images.add(imageurl);
		if (homeWorkDetail.getOtherimg() == null) {
			size = 1;
		} else {
			String[] otherimgs = homeWorkDetail.getOtherimg().split(";");
			for (int i = 0; i < otherimgs.length; i++) {
				if (!"".equals(otherimgs[i])) {
					images.add(otherimgs[i]);
				}
			}

			// String.split drops trailing empty pieces, so "a;b;" has length 2. For lengths 1, 2,
			// 3, 4, 6 or 8, size is the non-empty count plus one, e.g. "a;b;c" gives 4. Length 7
			// moves the first piece to imageurl2, keeps the other six and fixes size at 8. Length
			// 5 gives size 6. Any other length leaves imageurls empty and size unchanged.
			if (otherimgs.length == 1 || otherimgs.length == 2 || otherimgs.length == 3 || otherimgs.length == 4
					|| otherimgs.length == 6 || otherimgs.length == 8) {// 为1，2，3，4，6，8时，则添加相应的数据
				for (int i = 0; i < otherimgs.length; i++) {
					if (!otherimgs[i].equals("")) {
						imageurls.add(otherimgs[i]);
					}
					Log.i("11111111", "imageurls" + imageurls);
				}
				size = imageurls.size() + 1;
			} else if (otherimgs.length == 7) {// 为7时，取数组的后六个给imageurls
				for (int i = 1; i < otherimgs.length; i++) {
					if (!otherimgs[i].equals("")) {
						imageurls.add(otherimgs[i]);
					}
				}
				imageurl2 = otherimgs[0];
				size = 8;
			} else if (otherimgs.length == 5) {// 为5时，取数组的所有的值放imageurls里面，size=6
				size = 6;
				for (int i = 0; i < otherimgs.length; i++) {
					if (!otherimgs[i].equals("")) {
						imageurls.add(otherimgs[i]);
					}
				}
			}
		}

		// The grid adapter gets only the extra images, never the main imageurl.
		adapterHomeworkImage = new AdapterHomeworkImage(this, imageurls);
		switch (size) {
		
		}

	}

	/**
	 * 解决键盘不隐藏问题
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获得键盘管理对象 如果为隐藏状态 点击屏幕隐藏键盘
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes userComments directly. An empty nickname makes the hint show the uid
		// instead.
		String name = userComments.get(position).getNickname();
		if (name.equals("")) {
			et_pinglun.setHint("回复用户(" + userComments.get(position).getUid() + "):");
		} else {
			et_pinglun.setHint("回复" + name + ":");
		}
		// 光标移动到EditText的末尾
		et_pinglun.setSelection(et_pinglun.getText().toString().length());

		// The tapped commenter's uid becomes the reply target, and the nickname is kept so the
		// local echo after sending can show whom it answered.
		commentId = userComments.get(position).getUid();
		oNickName = userComments.get(position).getNickname();
		// 让评论输入框获得焦点
		et_pinglun.setFocusable(true);
		et_pinglun.setFocusableInTouchMode(true);
		et_pinglun.requestFocus();
		Utils.closeKeyboard(this);

	}

	/**
	 * 图片加载得监听器
	 */
	private class MyImageLoadingListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// The thumbnail is a filtered 150x150 copy; a null bitmap leaves both thumb and
				// the view untouched.
				thumb = Bitmap.createScaledBitmap(loadedImage,150,150,true);
				((ImageView) view).setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// A finished QQ, QZone or Weibo share is reported to MobclickAgent as a homeworkShare
		// event tagged with the homework id. onError and onCancel do nothing.
		Map<String,String> map = new HashMap<String, String>();
		map.put("homeworkId",homeworkId+"");
		MobclickAgent.onEventValue(getApplicationContext(), "homeworkShare", map, 0);
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		
		
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
		
	}

}
