/*
 * Shows one homework item fetched from the server by the id passed in the launching Intent, and
 * lets the user like it, open related screens or share it. onCreate looks up the views, then
 * bindData prepares the WeChat API, preferences and screen width and starts AsyncHomeworkBrowse,
 * which fills the shared homeworkP model and the share text fields off the UI thread and binds
 * them to the views when the reply code is 9000. onClick routes every tap: sharing goes through
 * ShareSDK (QQ, QZone, Sina Weibo) or the WeChat API, navigation starts other activities, and
 * liking runs AsyncLikeHomework, which on success appends the current user from preferences to the
 * likes grid. Sharing, navigation and liking read homeworkP and the share fields, so they show
 * loaded data only after the browse task has succeeded.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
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

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterLike;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.model.ModelUserlike;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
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
 * 作业详情
 */
public class ActivityHomeworkDetailed extends ActivityFrame {
	private RelativeLayout rl_back, rl_course, rl_zan;
	private ImageView iv_touxiang, iv_daren, iv_zan, iv_photo, iv_course_photo,
			iv_rights, iv_close, iv_sinaweibo, iv_qq, iv_qzone, iv_wechat,
			iv_wechatmoments, iv_touxiang_bg;
	private TextView tv_title, tv_back, tv_nikename, tv_time, tv_intro,
			tv_course_title, tv_zannum;
	private Button btn_close;
	private Intent intent;
	/**
	 * Read from the "homeworkId" extra with 0 as the default, and sent unchanged to both
	 * endpoints.
	 */
	private int homeworkId;
	/**
	 * Parameters are sent as a form-encoded POST body, not appended after the trailing "?".
	 */
	private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/homeworkDetail?";
	private String url_zan = SanBoxUrl.Url + "/sanbox/rest/ws/req/likeHomeWork?";
	private GridView gv_zan;
	private WindowManager wm;
	/**
	 * Screen width in pixels, used to size iv_photo as a square.
	 */
	private int w;
	private LinearLayout ll_share;
	private AdapterLike adapterLike;
	/**
	 * Backing list for adapterLike; onPostExecute of the browse task replaces it with the model's
	 * list and the like task appends to it, so the adapter and this field must keep pointing at
	 * the same list.
	 */
	private List<ModelUserlike> userlikes;
	/**
	 * Filled only by the browse task and null before it finishes; shareUrl is parsed but the share
	 * methods below build their links from a local string.
	 */
	private String shareUrl, shareTitle, shareDesc;
	private Animation slide_bottom;
	/**
	 * Set only in MyImageLoadingListener; wechatShare sends no thumbnail while it is null.
	 */
	private Bitmap thumb;
	private SharedPreferences sharedPreferences;
	private IWXAPI wxapi;
	private ModelHomeworkP homeworkP;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * initView must run before bindData, because bindData writes to the views it looks up;
	 * listeners are attached last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_homework_p);
		initView();
		bindData();
		bindListener();
	}

	/**
	 * Every tap is handled by this activity's onClick, which switches on the view id.
	 */
	private void bindListener() {
		rl_back.setOnClickListener(this);
		iv_zan.setOnClickListener(this);
		rl_course.setOnClickListener(this);
		tv_zannum.setOnClickListener(this);
		iv_touxiang.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_rights.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_qzone.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		iv_wechatmoments.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		iv_sinaweibo.setOnClickListener(this);
	}

	private void bindData() {
		slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
		// The app is registered with the WeChat API here, before any wechatShare call sends a
		// request through it.
		wxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		wxapi.registerApp(APP_ID);
		// The "SanBox" preferences supply the current user's name, avatar and id to the like task
		// and receive the "wxtype" key from wechatShare.
		sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
		homeworkP = new ModelHomeworkP();
		userlikes = new ArrayList<ModelUserlike>();
		intent = getIntent();
		homeworkId = intent.getIntExtra("homeworkId", 0);

		tv_back.setText("作业");
		tv_title.setText("详情");
		iv_rights.setVisibility(View.VISIBLE);
		// Makes the photo a square as wide as the screen, e.g. a 1080 px wide display gives a 1080
		// x 1080 image area.
		iv_photo.setLayoutParams(new LinearLayout.LayoutParams(
				w, w));
		rl_zan.setBackgroundColor(getResources().getColor(R.color.white));
		rl_course.setBackgroundColor(getResources().getColor(R.color.white));
		iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);
		// Started last, after homeworkId and the views are ready, since the task reads homeworkId
		// and its result writes to those views.
		AsyncHomeworkBrowse asyncHomeworkBrowse = new AsyncHomeworkBrowse();
		asyncHomeworkBrowse.execute();
	}

	private void initView() {
		btn_close = (Button) findViewById(R.id.btn_close);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
		iv_touxiang_bg = (ImageView) findViewById(R.id.iv_touxiang_bg);
		iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
		iv_wechatmoments = (ImageView) findViewById(R.id.iv_wechatmoments);
		iv_sinaweibo = (ImageView) findViewById(R.id.iv_sinaweibo);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_rights = (ImageView) findViewById(R.id.iv_rights);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
		iv_daren = (ImageView) findViewById(R.id.iv_daren);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_nikename = (TextView) findViewById(R.id.tv_nikename);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		tv_course_title = (TextView) findViewById(R.id.tv_course_title);
		gv_zan = (GridView) findViewById(R.id.gv_zan);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		iv_course_photo = (ImageView) findViewById(R.id.iv_course_photo);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		rl_course = (RelativeLayout) findViewById(R.id.rl_course);
		tv_zannum = (TextView) findViewById(R.id.tv_zannum);
		rl_zan = (RelativeLayout) findViewById(R.id.rl_zan);
	}

	/**
	 * name selects the ShareSDK platform, QQ.NAME or QZone.NAME from onClick; the image URL comes
	 * from homeworkP, which only the browse task fills.
	 */
	private void shareQQ(String name) {
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		String shareurl = "";
		sp.setTitle(shareTitle);
		sp.setTitleUrl(shareurl);
		sp.setText(shareDesc);
		sp.setImageUrl(homeworkP.getImgurl());
		sp.setSite("闪闪早教");
		sp.setSiteUrl(shareurl);
		Log.i("iii", "shareUrl---" + shareurl);
		Platform qzone = ShareSDK.getPlatform(name);
		// With a null listener, success, error or cancel of this share produce no message in the
		// app.
		qzone.setPlatformActionListener(null);
		qzone.share(sp);
	}

	/**
	 * flag is passed straight into req.scene; onClick uses 0 for a chat and 1 for the Moments
	 * timeline, matching the WeChat SDK's session and timeline scene values.
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		String shareurl = "";
		webpage.webpageUrl = shareurl;
		Log.i("iii", "shareUrl---" + shareurl);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareDesc;
		if (thumb != null)
			msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = flag;
		// The "wxtype" value is committed synchronously so it is already stored when sendReq hands
		// control to WeChat.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("wxtype", 1);
		editor.commit();
		wxapi.sendReq(req);
	}

	/**
	 * Makes the transaction id unique per call by appending the current time in milliseconds, e.g.
	 * type "webpage" at 123456 ms gives "webpage123456"; a null type yields just the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Unlike shareQQ, a listener is attached here: errors and cancels show a short message, while
	 * completion shows nothing.
	 */
	private void shareSina() {
		ShareSDK.initSDK(this);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(shareTitle);
		params.setText(shareDesc);
		params.setImageUrl(homeworkP.getImgurl());
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				showMsg("错误");
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				showMsg("取消");
			}
		});

		// 执行分享
		weibo.share(params);
	}

	/**
	 * super.onClick runs after the switch for every view, including ids handled here, so any
	 * shared handling in ActivityFrame still applies.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_qq:
			shareQQ(QQ.NAME);
			break;
		case R.id.iv_qzone:
			shareQQ(QZone.NAME);
			break;
		case R.id.iv_wechat:
			wechatShare(0);
			break;
		case R.id.iv_wechatmoments:
			wechatShare(1);
			break;
		case R.id.iv_sinaweibo:
			shareSina();
			break;
		// Opens the author's profile using the uid loaded by the browse task.
		case R.id.iv_touxiang:
			Intent intent1 = new Intent(this, ActivityStickUserDetails.class);
			intent1.putExtra("uid", homeworkP.getUid());
			startActivity(intent1);
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_photo:
			Intent intent2 = new Intent(this, ActivityHomeworkPohto.class);
			intent2.putExtra("url", homeworkP.getImgurl());
			startActivity(intent2);
			break;
		// The guard skips navigation while the model id is still 0, i.e. before details load; the
		// homework id is passed under the "uid" key together with the "homeworkLikesList" type.
		case R.id.tv_zannum:
			if (homeworkP.getId() != 0) {
				Intent intent = new Intent(this, ActivityStickUsers.class);
				intent.putExtra("uid", homeworkP.getId());
				intent.putExtra("type", "homeworkLikesList");
				startActivity(intent);
			}
			break;
		case R.id.iv_zan:
			// hasLike 0 starts the like request; after a successful like the task sets it to 1, so
			// later taps only show the already-liked message.
			if (homeworkP.getHasLike() == 0) {
				AsyncLikeHomework asyncLikeHomework = new AsyncLikeHomework();
				asyncLikeHomework.execute();
			} else {
				showMsg("您已对该作品点赞过!");
			}
			break;
		case R.id.rl_course:
			// A courseId of 0 means no course was returned or details have not loaded, so the tap
			// does nothing.
			if (homeworkP.getCourseId() != 0) {
				Intent course = new Intent(this, ActivityCourseDetails.class);
				course.putExtra("courseId", homeworkP.getCourseId());
				startActivity(course);
			}
			break;
		// Only plays the slide animation on the share panel; visibility is not changed here.
		case R.id.iv_rights:
			ll_share.startAnimation(slide_bottom);
			break;
		}
		super.onClick(v);
	}

	/**
	 * Loads the homework details; the returned errorCode drives onPostExecute, where 9000 means
	 * success and 2000 means login is required.
	 */
	class AsyncHomeworkBrowse extends AsyncTask<Integer, Void, Integer> {
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected Integer doInBackground(Integer... values) {
			HttpParams httpParameters = new BasicHttpParams();
			// Both the connect and the read timeouts are 5000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					5000);
			HttpConnectionParams.setSoTimeout(httpParameters,
					5000);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost();
			try {
				httppost.setURI(new URI(url));
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Utils.initInfo fills the common request parameters before homeworkId is
				// appended.
				Utils.initInfo(nvps, ActivityHomeworkDetailed.this);
				nvps.add(new BasicNameValuePair("homeworkId", homeworkId + ""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps,
						"UTF-8");
				httppost.setEntity(entity);
				HttpResponse httpResponse = httpclient.execute(httppost);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));
				String line = null;
				StringBuffer sb = new StringBuffer("");
				// readLine drops line breaks, so the lines are concatenated into one JSON string
				// without separators.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				Log.i("iii", jsonObject.toString());
				errorMessage = Utils.getErrorMessage(jsonObject);
				errorCode = HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
				JSONObject jsonData = HttpClientUtils.parseJSONSObject(jsonObject, "data");
				homeworkP.setId(HttpClientUtils.parseJSONInt(jsonData, "id"));
				homeworkP.setViews(HttpClientUtils.parseJSONInt(jsonData, "views"));
				homeworkP.setComments(HttpClientUtils.parseJSONInt(jsonData, "comments"));
				homeworkP.setLikes(HttpClientUtils.parseJSONInt(jsonData, "likes"));
				homeworkP.setTop(HttpClientUtils.parseJSONInt(jsonData, "top"));
				homeworkP.setUid(HttpClientUtils.parseJSONInt(jsonData, "uid"));
				homeworkP.setHasLike(HttpClientUtils.parseJSONInt(jsonData, "hasLike"));
				homeworkP.setIsAttention(HttpClientUtils.parseJSONInt(jsonData, "isAttention"));
				homeworkP.setExpert(HttpClientUtils.parseJSONString(jsonData, "expert"));
				homeworkP.setCourseId(HttpClientUtils.parseJSONInt(jsonData, "courseId"));
				homeworkP.setTitle(HttpClientUtils.parseJSONString(jsonData, "title"));
				homeworkP.setIntro(HttpClientUtils.parseJSONString(jsonData, "intro"));
				homeworkP.setCreateTime(HttpClientUtils.parseJSONString(jsonData, "createTime"));
				homeworkP.setImgurl(HttpClientUtils.parseJSONString(jsonData, "imgurl"));
				shareUrl = HttpClientUtils.parseJSONString(jsonData, "shareUrl");
				// The title gets a bracketed prefix; the third argument is the fallback text
				// passed when the key gives no value, and shareDesc uses the same fallback.
				shareTitle = "[闪闪早教]"+HttpClientUtils.parseJSONString(jsonData, "shareTitle","闪闪早教");
				shareDesc = HttpClientUtils.parseJSONString(jsonData, "shareDesc","闪闪早教");
				homeworkP.setNickname(HttpClientUtils.parseJSONString(jsonData, "nickname"));
				homeworkP.setHeadimgurl(HttpClientUtils.parseJSONString(jsonData, "headimgurl"));
				homeworkP.setCourseCover(HttpClientUtils.parseJSONString(jsonData, "courseCover"));
				homeworkP.setCourseTitle(HttpClientUtils.parseJSONString(jsonData, "courseTitle"));
				// 点赞用户
				List<ModelUserlike> userlikes = new ArrayList<ModelUserlike>();
				JSONObject jsonuserlikes = HttpClientUtils.parseJSONSObject(jsonData, "userlikes");
				JSONArray arrayuserlikes = HttpClientUtils.parseJSONSArray(jsonuserlikes, "results");
				for (int i = 0; i < arrayuserlikes.length(); i++) {
					JSONObject jb = arrayuserlikes.getJSONObject(i);
					ModelUserlike userlike = new ModelUserlike();
					userlike.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
					userlike.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
					userlike.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
					userlikes.add(userlike);
				}
				homeworkP.setUserlikes(userlikes);
				// 最新评论
				List<ModelUserComment> usercomments = new ArrayList<ModelUserComment>();
				JSONObject jsonusercomments = HttpClientUtils.parseJSONSObject(jsonData, "usercomments");
				JSONArray arrayusercomments = HttpClientUtils.parseJSONSArray(jsonusercomments, "results");
				for (int i = 0; i < arrayusercomments.length(); i++) {
					JSONObject jb = arrayusercomments.getJSONObject(i);
					ModelUserComment comment = new ModelUserComment();
					comment.setContent(HttpClientUtils.parseJSONString(jb, "content"));
					comment.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
					comment.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
					comment.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
					usercomments.add(comment);
				}
				homeworkP.setUsercomments(usercomments);
			} catch (Exception e) {
				e.printStackTrace();
				errorCode = 0;
				errorMessage = "网络异常,请稍后重试";
			} finally {
				// Shutting the connection manager down in finally releases the connection on both
				// success and failure.
				httpclient.getConnectionManager().shutdown();
			}
			return errorCode;
		}

		/**
		 * On 9000 the views are bound; otherwise 2000 opens the login screen, and other codes show
		 * the server message, or a timeout message when it is empty.
		 */
		protected void onPostExecute(Integer t) {
			if (t == 9000) {
				userlikes = homeworkP.getUserlikes();
				adapterLike = new AdapterLike(ActivityHomeworkDetailed.this, userlikes);
				gv_zan.setAdapter(adapterLike);
				Utils.loadImageAll(homeworkP.getImgurl(), iv_photo, 640);
				Utils.loadheadAll(homeworkP.getHeadimgurl(), iv_touxiang);
				Utils.loadImageAll(homeworkP.getCourseCover(), iv_course_photo, 360);
				// A missing or empty nickname falls back to a fixed label with the uid in
				// parentheses, e.g. uid 42 gives the prefix followed by "(42)".
				if (homeworkP.getNickname()!=null&&!homeworkP.getNickname().equals("")) {
					tv_nikename.setText(homeworkP.getNickname());
				}else{
					tv_nikename.setText("闪闪("+homeworkP.getUid()+")");
				}
				// The like icon reflects hasLike: 1 shows the praise drawable, any other value the
				// plain one.
				if (homeworkP.getHasLike() == 1) {
					iv_zan.setBackgroundDrawable(getResources().getDrawable(R.drawable.praise));
				} else {
					iv_zan.setBackgroundDrawable(getResources().getDrawable(R.drawable.zan));
				}
				if (homeworkP.getCourseTitle()!=null&&!homeworkP.getCourseTitle().equals("")) {
					tv_course_title.setText(homeworkP.getCourseTitle());
				}
				tv_time.setText(homeworkP.getCreateTime());
				tv_intro.setText(homeworkP.getIntro());
				// expert is compared as the string "1"; only then the badge is shown and the name
				// turns red.
				if (homeworkP.getExpert()!=null&&homeworkP.getExpert().equals("1")) {
					iv_daren.setVisibility(View.VISIBLE);
					tv_nikename.setTextColor(getResources().getColor(R.color.red));
				}else{
					iv_daren.setVisibility(View.GONE);
					tv_nikename.setTextColor(getResources().getColor(R.color.daren));
				}
			} else {
				if (errorCode == 2000) {
					openActivity(ActivityHomeworkDetailed.this,
							ActivityLogin.class);
				} else if (errorMessage.equals("")) {
					showMsg("网络接连超时");
				} else {
					showMsg(errorMessage);
				}
			}
			super.onPostExecute(t);
		}

	}

	/**
	 * On a finished load it keeps a 150 x 150 scaled copy as the WeChat thumbnail and shows the
	 * image cropped through Utils.ImageCrop with ratio 1.0; the other callbacks do nothing.
	 */
	private class MyImageLoadingListener implements ImageLoadingListener {

		@Override
		public void onLoadingCancelled(String imageUri, View arg1) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View imageView,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				thumb = Bitmap.createScaledBitmap(loadedImage, 150, 150, true);
				((ImageView) imageView).setImageBitmap(Utils.ImageCrop(
						loadedImage, 1.0));
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View arg1,
				FailReason failReason) {

		}

		@Override
		public void onLoadingStarted(String imageUri, View arg1) {

		}

	}

	/**
	 * Sends the like for homeworkId; unlike the browse task, a failure leaves errorCode at 0 and
	 * errorMessage empty, so onPostExecute shows the check-network message.
	 */
	class AsyncLikeHomework extends AsyncTask<Integer, Void, Integer> {
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected Integer doInBackground(Integer... values) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					5000);
			HttpConnectionParams.setSoTimeout(httpParameters,
					5000);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost();
			try {
				httppost.setURI(new URI(url_zan));
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				Utils.initInfo(nvps, ActivityHomeworkDetailed.this);
				nvps.add(new BasicNameValuePair("homeworkId", homeworkId + ""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps,
						"UTF-8");
				httppost.setEntity(entity);
				HttpResponse httpResponse = httpclient.execute(httppost);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));
				String line = null;
				StringBuffer sb = new StringBuffer("");
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				errorMessage = Utils.getErrorMessage(jsonObject);
				errorCode = HttpClientUtils
						.parseJSONInt(jsonObject, "errorCode");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			return errorCode;
		}

		/**
		 * On 9000 the current user is built from preferences (userId defaults to 0, strings to
		 * empty) and appended to the same list the adapter holds, so notifyDataSetChanged shows
		 * the new avatar without reloading.
		 */
		protected void onPostExecute(Integer t) {
			if (t == 9000) {
				ModelUserlike userlike = new ModelUserlike();
				userlike.setHeadimgurl(sharedPreferences.getString(
						"headimgurl", ""));
				userlike.setNickname(sharedPreferences
						.getString("nickname", ""));
				userlike.setUid(sharedPreferences.getInt("userId", 0));
				userlikes.add(userlike);
				homeworkP.setHasLike(1);
				// adapterLike is null until the browse task succeeds; the entry is still added to
				// the list and hasLike is still set.
				if (adapterLike != null) {
					adapterLike.notifyDataSetChanged();
				}
				iv_zan.setBackgroundDrawable(getResources().getDrawable(R.drawable.praise));
				showMsg("点赞成功");
			} else {
				if (errorCode == 2000) {
					openActivity(ActivityHomeworkDetailed.this,
							ActivityLogin.class);
				} else if (errorMessage.equals("")) {
					showMsg("请检查网络");
				} else {
					showMsg(errorMessage);
				}
			}
			super.onPostExecute(t);
		}
	}
	
	/**
	 * Scales uniformly so the result is width pixels wide, keeping the aspect ratio, e.g. a 200 x
	 * 100 bitmap with width 400 gets factor 2.0 and becomes 400 x 200; the local w shadows the
	 * screen-width field.
	 */
	public Bitmap setScaleImage(Bitmap bm, int width) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        float scaleWidth = ((float) width) / w;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
        return bitmap;
    }
}
