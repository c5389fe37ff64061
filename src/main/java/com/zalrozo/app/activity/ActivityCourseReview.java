/*
 * Loads a course preview from the server and shows it to a reviewer, adding pass and fail buttons
 * when the launching intent marks the course as pending review. onCreate finds the views, sizes
 * the header square and reads courseId and type from the intent, then starts AsyncCourse.
 * AsyncCourse posts courseId, parses the JSON reply into courseDetail, and on code 9000 fills the
 * header, the material, tool and step lists, and the video UI. For video courses a Timer reports
 * the buffer percentage every 100 ms to the handler, which swaps the spinner for a play button and
 * stops the timer once buffering reaches 100. onDestroy cancels that timer and drops queued
 * handler messages.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterStepCourse;
import com.zalrozo.app.adapter.AdapterToolMaterial;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.ModelEffects;
import com.zalrozo.app.model.ModelMaterialTool;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.pop.ReviewPassPop;
import com.zalrozo.app.zstyle.utils.AnimationUtils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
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
 * 描述:课程审核
 */
public class ActivityCourseReview extends ActivityFrame {
	
	/** 返回 */
	private TextView tv_back;
	private ImageView iv_back;
	/**重写上传*/
	private RelativeLayout rl_xiugai;
	private RelativeLayout rl_back;
	private AdapterStepCourse adapterStepCourse;
	
	/**
	 * The request parameters travel in the POST body, so nothing is appended after the trailing
	 * question mark.
	 */
	String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseDetailPreview?";
	private AdapterToolMaterial adapterMaterial,adapterTool;
	private WindowManager wm;
	/**
	 * Screen width in pixels, used to make the header area square and passed to the list adapters.
	 */
	private int w;
	private ListView lv_course_step;
	private LinearLayout ll_review;
	
	private TextView tv_pass,tv_fail;
	/**
	 * If the intent has no courseId extra, the string concatenation in the request sends the text
	 * null.
	 */
	private String courseId;
	private Intent intent;
	/**
	 * Header of the step list, inflated separately, so most detail views are looked up inside it
	 * rather than in the activity layout.
	 */
	private View step_top;
	private ImageView iv_top,iv_photo,iv_daren,iv_videoView,iv_video_btn;
	private TextView tv_title,tv_name, tv_privice,tv_coursenum,tv_content,tv_age,tv_buzhou,tv_title_course,tv_uintro;
	private TextView tv_guanzhu;
	private ListView list_cailiao,list_gongju;
	/**
	 * Written on the background thread in doInBackground and read on the UI thread afterwards; it
	 * is null until a load succeeds and is set to null again on failure, so click handlers test it
	 * first.
	 */
	private ModelCourseDetail courseDetail;
	private RelativeLayout rl_top;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute.
	 */
	private SelectDialog dialogs;
	private LinearLayout ll_review_price;
	private VideoView videoView;
	private TextView tv_video_process;
	/**
	 * Set only once a video course's URL has been parsed; onResume uses it to tell whether the
	 * video UI exists.
	 */
	private Uri uri;
	/**
	 * Kept so onDestroy can stop the buffer polling that showCourseTypeUI starts.
	 */
	private Timer bufferTimer;
	
	@Override
	protected void onDestroy() {
		// The timer is cancelled before the handler is cleared, so no new buffer messages arrive
		// and none already queued touch the views after destruction.
		if (bufferTimer != null) {
			bufferTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_review);
		// initView must run first, because bindData and bindListener use the views it finds.
		initView();
		bindData();
		bindListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On return to the screen, a video that is still playing gets its play button shown and
		// its tap-to-pause overlay disabled, and the video seeks to 2 ms.
		if (uri != null) {
			if (videoView.isPlaying()) {
				iv_videoView.setClickable(false);
				iv_video_btn.setVisibility(View.VISIBLE);
			}
			videoView.seekTo(2);
		}
	}
	private void bindData() {
		wm=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		w=wm.getDefaultDisplay().getWidth();
		// Square params of width by width, so a 1080-pixel-wide screen gives a 1080 by 1080 header
		// area.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w, w);
		rl_top.setLayoutParams(params);
		
		intent=getIntent();
		courseId=intent.getStringExtra("courseId");
		String type=intent.getStringExtra("type");
		// The header is added here, before setAdapter runs in onPostExecute; older Android
		// versions require addHeaderView to come before setAdapter.
		lv_course_step.addHeaderView(step_top);
		tv_guanzhu.setVisibility(View.GONE);
		rl_xiugai.setVisibility(View.GONE);
		// Comparing from the constant means a missing type extra goes to the else branch and hides
		// the review buttons.
		if("待审核".equals(type)){
			ll_review.setVisibility(View.VISIBLE);
		}else{
			ll_review.setVisibility(View.GONE);	
		}

		// onPreExecute shows the loading dialog before the request starts.
		AsyncCourse asyncCourse=new AsyncCourse();
		asyncCourse.execute();
	}
	private void initView() {
		findViewById(R.id.rl_top_title).setVisibility(View.VISIBLE);
		rl_xiugai=(RelativeLayout) findViewById(R.id.rl_xiugai);
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_back=(TextView) findViewById(R.id.tv_back);
		lv_course_step=(ListView) findViewById(R.id.lv_course_step);
		ll_review=(LinearLayout) findViewById(R.id.ll_review);
		tv_pass=(TextView) findViewById(R.id.tv_pass);
		tv_fail=(TextView) findViewById(R.id.tv_fail);
		
		step_top=LayoutInflater.from(this).inflate(R.layout.activity_course_top, null);
		videoView = (VideoView) step_top.findViewById(R.id.videoView);
		iv_videoView = (ImageView) step_top.findViewById(R.id.iv_videoView);
		iv_video_btn = (ImageView) step_top.findViewById(R.id.iv_video_btn);
		tv_video_process = (TextView) step_top.findViewById(R.id.tv_video_process);
		rl_top=(RelativeLayout) step_top.findViewById(R.id.rl_top);
		iv_top=(ImageView) step_top.findViewById(R.id.iv_top);
		iv_photo=(ImageView) step_top.findViewById(R.id.iv_photo);
		iv_daren=(ImageView) step_top.findViewById(R.id.iv_daren);
		// Taken from the activity layout's top bar, while tv_title_course below uses the same id
		// inside the header view.
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_name=(TextView) step_top.findViewById(R.id.tv_name);
		tv_privice=(TextView) step_top.findViewById(R.id.tv_privice);
		tv_coursenum=(TextView) step_top.findViewById(R.id.tv_coursenum);
		tv_content=(TextView) step_top.findViewById(R.id.tv_content);
		tv_age=(TextView) step_top.findViewById(R.id.tv_age);
		tv_buzhou=(TextView) step_top.findViewById(R.id.tv_buzhou);
		list_cailiao=(ListView) step_top.findViewById(R.id.list_cailiao);
		list_gongju=(ListView) step_top.findViewById(R.id.list_gongju);
		tv_uintro=(TextView) step_top.findViewById(R.id.tv_uintro);
		tv_guanzhu=(TextView) step_top.findViewById(R.id.tv_guanzhu);
		ll_review_price=(LinearLayout) step_top.findViewById(R.id.ll_review_price);
		step_top.findViewById(R.id.rl_user_info).setVisibility(View.GONE);
		tv_title_course=(TextView) step_top.findViewById(R.id.tv_title);
	}
	private void bindListener() {
		// The activity is the listener for every control; iv_top gets its listener later in
		// bindTopData, once data exists.
		iv_photo.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rl_back.setVisibility(View.VISIBLE);
		iv_video_btn.setOnClickListener(this);
		iv_videoView.setOnClickListener(this);
		
		tv_pass.setOnClickListener(this);
		tv_fail.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_photo:
			// A tap can come before the load finishes or after it fails, when courseDetail is
			// still null.
			if (courseDetail == null) {
				break;
			}
			Intent intent=new Intent(ActivityCourseReview.this, ActivityStickUserDetails.class);
			intent.putExtra("uid", courseDetail.getUid());
			startActivity(intent);
			break;
		// Reachable only after bindTopData has registered the listener, which happens only after a
		// successful load.
		case R.id.iv_top:
			Intent intentTop=new Intent(ActivityCourseReview.this, ActivityHomeworkPohto.class);
			intentTop.putExtra("url", courseDetail.getImgurl());
			startActivity(intentTop);
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_pass:
			//审核通过
			showPop();
			break;
		case R.id.tv_fail:
			//审核失败
			reqCourseFail();
			break;
		//视频界面的控件
		case R.id.iv_videoView:
			// Pausing disables the overlay, so playback resumes only through the play button.
			videoView.pause();
			iv_video_btn.setVisibility(View.VISIBLE);
			iv_videoView.setClickable(false);
			break;
		case R.id.iv_video_btn:
			// The cover image is hidden the first time play is pressed so the video surface shows.
			if (iv_top.getVisibility() == View.VISIBLE) {
				iv_top.setVisibility(View.GONE);
			}
			iv_video_btn.setVisibility(View.GONE);
			iv_videoView.setClickable(true);
			videoView.start();
			break;
		default:
			break;
		}
		// super.onClick runs after every case, including the ones that call finish.
		super.onClick(v);
	}
	//不通过
	private void reqCourseFail() {
		if (courseDetail == null) {
			return;
		}
		// The popup takes "fail" in the slot where showPop passes the price; the course id is
		// converted to a string.
		ReviewPassPop pop=new ReviewPassPop(ActivityCourseReview.this, "fail",courseDetail.getId()+"");
		pop.init();
	}
	//通过
	private void showPop() {
		if (courseDetail == null) {
			return;
		}
		// A price parsed by AsyncCourse is an int turned into text and so is never null there; the
		// "0" branch covers a detail whose price was never set.
		if(courseDetail.getPrice()!=null){
			ReviewPassPop pop=new ReviewPassPop(ActivityCourseReview.this, courseDetail.getPrice(),courseDetail.getId()+"");
			pop.init();
		}else{
			ReviewPassPop pop=new ReviewPassPop(ActivityCourseReview.this, "0",courseDetail.getId()+"");
			pop.init();
		}
		
	}
	
	
	private void showSendingDialog() {
		// A new dialog is built on each call and kept in the field for onPostExecute to dismiss.
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}
	//加载上面的UI
	private void bindTopData() {
		// Requires a non-null courseDetail; it is called only from onPostExecute on code 9000.
		Utils.loadImage(courseDetail.getImgurl(), iv_top);
		iv_top.setOnClickListener(this);
		Utils.loadImageHead(courseDetail.getHeadimgurl(), iv_photo, ActivityCourseReview.this, 40, 120);
		tv_coursenum.setText(courseDetail.getCourseNum()+"教程 "+courseDetail.getHomeWorkNum()+"作品");
		// Only the values "0" and "1" change the badge; any other value leaves its layout
		// visibility as it is.
		if(courseDetail.getExpert().equals("0")){
			//普通用户
			iv_daren.setVisibility(View.GONE);
		}else if(courseDetail.getExpert().equals("1")){
			//达人
			iv_daren.setVisibility(View.VISIBLE);
		}
		// A price of "0" counts as a regular course; for example "50" shows the price row with 50
		// and sets the top bar to the gold-coin label.
		if(courseDetail.getPrice()!=null&&!"0".equals(courseDetail.getPrice())){
			//金币教程
			tv_title.setText("金币教程");
			ll_review_price.setVisibility(View.VISIBLE);
			tv_privice.setText(courseDetail.getPrice());
		}else{
			//普通教程
			ll_review_price.setVisibility(View.GONE);
			tv_title.setText("普通教程");
		}
		// An empty title or intro leaves the layout's default text in place.
		if(!courseDetail.getTitle().equals("")){
			tv_title_course.setText(courseDetail.getTitle());
		}
		if(!courseDetail.getNickname().equals("")){
			tv_name.setText(courseDetail.getNickname());
		}else{
			// For an empty nickname the uid is shown instead, so uid 42 gives 用户(42).
			tv_name.setText("用户("+ courseDetail.getUid()+")");
		}
		if(!courseDetail.getIntro().equals("")){
			tv_content.setText(courseDetail.getIntro());
		}
		// A null or empty user intro is replaced with a quoted placeholder line.
		if(courseDetail.getuIntro()!=null && !(courseDetail.getuIntro().equals(""))){
			tv_uintro.setText("\""+courseDetail.getuIntro()+"\"");
		}else{
			tv_uintro.setText("\"这个人很懒,什么都没留下\"");
		}
		 
		// Age levels 1, 2 and 3 map to ranges; 0 and any other value show the no-limit label.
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
	
		int  size=courseDetail.getSteps().size();
		// With no steps the step heading is hidden; otherwise 5 steps give 步骤(共5步).
		if(size==0){
			tv_buzhou.setVisibility(View.GONE);
		}else{
		tv_buzhou.setText("步骤(共"+size+"步)");
		}
		
		// Section header views are inflated on each call but attached only when their list has
		// items.
		View list_top=LayoutInflater.from(this).inflate(R.layout.item_top_cailiao, null);
		View list_top1=LayoutInflater.from(this).inflate(R.layout.item_top_gongju, null);
		
		List<ModelMaterialTool> materials=courseDetail.getMaterials();
		if(materials.size()>0){
			adapterMaterial=new  AdapterToolMaterial(ActivityCourseReview.this, materials,w);
			// The section header and adapter are attached before the height call, so that call
			// runs on the complete list.
			list_cailiao.addHeaderView(list_top);
			list_cailiao.setAdapter(adapterMaterial);
			list_cailiao.setDividerHeight(0);
			Utils.setListViewHeightBasedOnChildren(list_cailiao);
			list_cailiao.setVisibility(View.VISIBLE);
		}else{
			list_cailiao.setVisibility(View.GONE);
		}
		
		List<ModelMaterialTool> tools=courseDetail.getTools();
		if(tools.size()>0){
			adapterTool=new AdapterToolMaterial(ActivityCourseReview.this, tools,w);
			list_gongju.addHeaderView(list_top1);
			list_gongju.setAdapter(adapterTool);
			list_gongju.setDividerHeight(0);
			Utils.setListViewHeightBasedOnChildren(list_gongju);
			list_gongju.setVisibility(View.VISIBLE);
		}else{
			list_gongju.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示视频UI
	 */
	private void showCourseTypeUI(ModelCourseDetail courseDetail) {
		if (courseDetail != null) {
			// Only course type "201" with a non-null video URL gets the video UI; every other
			// course shows the cover image instead.
			if (courseDetail.getCourseType() != null&&courseDetail.getCourseType().equals("201") && courseDetail.getVideourl() != null) {
				
				
				AnimationUtils animationUtils = AnimationUtils.getInstance();
				videoView.setVisibility(View.VISIBLE);
				iv_videoView.setVisibility(View.VISIBLE);
				iv_video_btn.setVisibility(View.VISIBLE);
				tv_video_process.setVisibility(View.VISIBLE);

				// Both video controls stay disabled until the handler sees buffering reach 100.
				iv_videoView.setClickable(false);
				iv_video_btn.setClickable(false);

				if (courseDetail.getVideourl() != null && !TextUtils.isEmpty(courseDetail.getVideourl())) {

					uri = Uri.parse(courseDetail.getVideourl());
					videoView.setVideoURI(uri);
					iv_video_btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.progress_recorder_qupai_content));
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {

						}
					});
					// The rotating animation on the play button acts as the loading indicator
					// until the handler clears it.
					animationUtils.startRotate(iv_video_btn);
					// 每100毫秒上报缓冲进度
					final Timer timer = new Timer();
					bufferTimer = timer;
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message smg = Message.obtain();
							// arg1 carries the buffer percentage, 0 to 100, read from the
							// VideoView on the timer thread.
							smg.arg1 = videoView.getBufferPercentage();
							smg.obj = timer;
							handler.sendMessage(smg);
						}
					}, 0, 100);
					// Seeking to 2 ms moves playback just past the start of the video.
					videoView.seekTo(2);
					videoView.requestFocus();
				}
			} else {
				iv_top.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
				iv_videoView.setVisibility(View.GONE);
				iv_video_btn.setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread; last and courrent hold the previous and current buffer readings.
	 */
	private Handler handler = new Handler() {
		int last = 0;
		int courrent = 0;
		@Override
		public synchronized void handleMessage(final Message msg) {
			super.handleMessage(msg);
			tv_video_process.setText(msg.arg1 + "%");
			last = courrent;
			courrent = msg.arg1;
			// A first reading of 100 right after 0 is skipped and acted on at the next report:
			// readings 0, 100, 100 enable play on the third message, while 0, 37, 100 enable it on
			// the third as well.
			if (last == 0 && courrent == 100) {
				// 首次即为100时等待下一次上报
			} else if (msg.arg1 == 100) {
				iv_video_btn.setClickable(true);
				tv_video_process.setVisibility(View.GONE);
				iv_video_btn.clearAnimation();
				iv_video_btn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.view_icon_play_btn));
				((Timer) msg.obj).cancel();
			}
		};
	};
	//请求数据
	class AsyncCourse extends AsyncTask<String, Void, String>{

		/**
		 * Stays 0 when the request throws, which routes onPostExecute to the error message branch.
		 */
		int errorCode=0;
		String errorMessage = "";
		
		@Override
		protected String doInBackground(String... params) {
			List<ModelEffects> effects = null;
			List<ModelMaterialTool> materials =null;
			List<ModelMaterialTool> tools = null;
			List<ModelStep> steps = null;
			HttpParams httpParameters = new BasicHttpParams();
			// Connect and read timeouts are both 60 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					60 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpPost post = new HttpPost();
			try {
				post.setURI(new URI(url));
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// nvps is handed to Utils.initInfo before courseId is appended.
				Utils.initInfo(nvps, ActivityCourseReview.this);
				nvps.add(new BasicNameValuePair("courseId",""+ courseId));
				UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(nvps,
						"UTF-8");
				post.setEntity(uefe);
				HttpResponse response;
				response = httpClient.execute(post);
				// The whole body is joined without line breaks, which JSON parsing does not need;
				// InputStreamReader decodes it with the platform default charset.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent()));
				StringBuffer sbHtml = new StringBuffer("");
				String line = null;
				while ((line = reader.readLine()) != null) {
					sbHtml.append(line);
				}
				reader.close();
				// Malformed or non-JSON content throws here and ends in the catch block.
				JSONObject jsonObject = new JSONObject(sbHtml.toString());
				
				errorMessage = HttpClientUtils.parseJSONString(jsonObject,
						"errorMessage");
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");
				// The lists are parsed from data in the order effects, materials, tools, steps; a
				// failure in any of them abandons the whole load.
				JSONObject object= HttpClientUtils.parseJSONSObject(jsonObject, "data");
				effects=new ArrayList<ModelEffects>();
				JSONArray effectsArray=HttpClientUtils.parseJSONSArray(object, "effects");
				ModelEffects e;
				JSONObject ob;
				for (int i = 0; i < effectsArray.length(); i++) {
					e=new ModelEffects();
					ob=effectsArray.getJSONObject(i);
					e.setId(HttpClientUtils.parseJSONInt(ob, "id"));
					e.setName(HttpClientUtils.parseJSONString(ob, "name"));
					effects.add(e);
				}
				
				 materials=new ArrayList<ModelMaterialTool>();
				JSONArray materialsArray=HttpClientUtils.parseJSONSArray(object, "materials");
				for (int i = 0; i < materialsArray.length(); i++) {
					ob=materialsArray.getJSONObject(i);
					ModelMaterialTool material=new ModelMaterialTool();
					material.setName(HttpClientUtils.parseJSONString(ob, "name"));
					material.setRemark(HttpClientUtils.parseJSONString(ob, "remark"));
					materials.add(material);
				}
				tools=new ArrayList<ModelMaterialTool>();
				JSONArray toolsArray=HttpClientUtils.parseJSONSArray(object, "tools");
				for (int i = 0; i < toolsArray.length(); i++) {
					ob=toolsArray.getJSONObject(i);
					ModelMaterialTool tool=new ModelMaterialTool();
					tool.setName(HttpClientUtils.parseJSONString(ob, "name"));
					tool.setRemark(HttpClientUtils.parseJSONString(ob, "remark"));
					tools.add(tool);
				}
				
				steps=new ArrayList<ModelStep>();
				JSONArray stepsArray=HttpClientUtils.parseJSONSArray(object, "steps");
				for (int i = 0; i < stepsArray.length(); i++) {
					ob=stepsArray.getJSONObject(i);
					ModelStep step=new ModelStep();
					step.setTitle(HttpClientUtils.parseJSONString(ob, "title"));
					step.setIntro(HttpClientUtils.parseJSONString(ob, "intro"));
					step.setImgurl(HttpClientUtils.parseJSONString(ob, "imgurl"));
					step.setAudiourl(HttpClientUtils.parseJSONString(ob, "audiourl"));
					step.setVideourl(HttpClientUtils.parseJSONString(ob, "videourl"));
					steps.add(step);
				}
				 
				// Built with placeholder values and then filled field by field with setters.
				courseDetail=new ModelCourseDetail(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", "", "", "", "", "", 0, 0, 0, 0, 0, null, null, null, null, null,null);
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
				courseDetail.setCategoryId(HttpClientUtils.parseJSONInt(object, "categoryId"));
				courseDetail.setCategoryName(HttpClientUtils.parseJSONString(object, "categoryName"));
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
				// The int price becomes text, so a successfully parsed detail always has a
				// non-null price string.
				courseDetail.setPrice(HttpClientUtils.parseJSONInt(object, "price")+"");
				courseDetail.setAgeLevel(HttpClientUtils.parseJSONInt(object, "ageLevel"));
				courseDetail.setVideourl(HttpClientUtils.parseJSONString(object, "videourl"));	
				courseDetail.setCourseType(HttpClientUtils.parseJSONString(object, "courseType"));
				
				courseDetail.setEffects(effects);
				courseDetail.setMaterials(materials);
				courseDetail.setTools(tools);
				courseDetail.setSteps(steps);
			} catch (Exception e) {
				e.printStackTrace();
				errorCode = 0;
				courseDetail = null;
			} finally {
				// The connection manager is shut down on success and on failure.
				httpClient.getConnectionManager().shutdown();
			}
		
			// The result is passed to onPostExecute through the errorCode, errorMessage and
			// courseDetail fields, not the return value.
			return null;
		}

		@Override
		protected void onPostExecute(String result){
			// Code 9000 implies the full parse finished, because any exception after errorCode was
			// read would have reset it to 0.
			if (errorCode == 9000) {
				
				bindTopData();
				List<ModelStep> steps=new ArrayList<ModelStep>();
				// The steps are copied, so the adapter's list is separate from the one held by
				// courseDetail.
				steps.addAll(courseDetail.getSteps());
				adapterStepCourse=new AdapterStepCourse(ActivityCourseReview.this, steps,w,courseDetail);
				lv_course_step.setAdapter(adapterStepCourse);
				lv_course_step.setDividerHeight(0);
				showCourseTypeUI(courseDetail);
				
				
			} else if (errorCode == 2000){
				//未登录跳到登录
				openActivity(ActivityCourseReview.this, ActivityLogin.class);
			}else{
				// An empty error message, as after an exception, shows the network timeout text.
				if(errorMessage.equals("")){
					showMsg("网络链接超时");
				}else{
					showMsg(errorMessage);
				}
			}
			// The loading dialog shown in onPreExecute is dismissed on every outcome.
			dialogs.dismiss();
		}
		
		@Override
		protected void onPreExecute(){
			showSendingDialog();
		}

	}
}
