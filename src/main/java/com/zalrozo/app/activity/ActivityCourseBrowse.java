/*
 * Loads and shows a preview of one course, identified by the "courseId" extra of the launching
 * intent. onCreate finds the views, sizes the header and starts AsyncCourse. AsyncCourse posts a
 * form request off the UI thread, parses the JSON reply into the courseDetail field, and on
 * success fills the header, the material and tool lists and the step list. For a course whose type
 * is "201" and that has a video url, a VideoView loads the video. A Timer polls its buffer
 * percentage every 100 ms, and a Handler shows the progress and enables the play button once it
 * reports 100.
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCourseBrowse extends ActivityFrame {
	/**
	 * Endpoint for the preview request; AsyncCourse sends the parameters as a form-encoded POST
	 * body rather than appending them to this string.
	 */
	String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseDetailPreview?";
	private Intent intent;
	private RelativeLayout rl_xiugai, rl_back;
	private ImageView iv_top, iv_photo, iv_share, iv_back, iv_guanzhu,
			iv_daren,iv_videoView,iv_video_btn;
	private TextView tv_title, tv_name, tv_coursenum, tv_guanzhu,
			tv_content, tv_age, tv_buzhou, tv_uintro,tv_video_process;
	private TextView  tv_back;
	private RelativeLayout rl_top;
	private ListView list_cailiao, list_gongju, lv_course_step;
	private AdapterToolMaterial adapterMaterial, adapterTool;
	private AdapterStepCourse adapterStepCourse;
	/**
	 * Filled by AsyncCourse on its background thread and read on the UI thread from onPostExecute
	 * onward; it is null until the request has assigned it.
	 */
	private ModelCourseDetail courseDetail;
	/**
	 * Set only when a video course has a non-empty url, so onResume treats a non-null value as "a
	 * video has been loaded".
	 */
	private Uri uri;
	private View step_top;
	private WindowManager wm;
	/**
	 * w is the display width in pixels and is reused for the square header and by both adapters;
	 * courseId is 0 when the intent carries no extra.
	 */
	private int w, courseId;
	private SelectDialog dialogs;
	private LinearLayout ll;
	private VideoView videoView;
	/**
	 * Kept so onDestroy can stop buffer polling if the screen closes before buffering reaches 100.
	 */
	private Timer bufferTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_d);
		
		// Order matters: initView must find the views before bindData uses them and starts the
		// request, and before bindListener attaches click handlers.
		initView();
		bindData();
		bindListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, when the request has not finished and uri is
		// still null, so this block only acts on later resumes.
		if(uri!=null){
			if(videoView.isPlaying()){
				iv_videoView.setClickable(false);
				iv_video_btn.setVisibility(View.VISIBLE);
			}
			// Repositions the video to 2 ms, the same offset showCourseTypeUI uses when it first
			// loads the video.
			videoView.seekTo(2);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the polling thread so it no longer posts buffer messages to the handler after the
		// activity is gone.
		if (bufferTimer != null) {
			bufferTimer.cancel();
		}
		super.onDestroy();
	}

	private void bindData() {
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Width and height are both w, so the header is square; on a 1080 px wide display it
		// becomes 1080 x 1080.
		w = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
				w);
		rl_top.setLayoutParams(params);
		intent = getIntent();
		courseId = intent.getIntExtra("courseId", 0);
		// The header is added before any adapter is set on the step list; older ListView versions
		// reject addHeaderView after setAdapter.
		lv_course_step.addHeaderView(step_top);
		// In this preview the follow and share controls are hidden and the rl_xiugai entry, which
		// opens ActivityCourseNew, is shown.
		tv_guanzhu.setVisibility(View.GONE);
		iv_share.setVisibility(View.GONE);
		rl_xiugai.setVisibility(View.VISIBLE);
		ll.setVisibility(View.GONE);

		// 网络请求
		AsyncCourse asyncCourse = new AsyncCourse();
		// onPreExecute shows the progress dialog and onPostExecute dismisses it, so the dialog
		// covers the whole request.
		asyncCourse.execute();
	}

	private void initView() {
		rl_xiugai = (RelativeLayout) findViewById(R.id.rl_xiugai);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		lv_course_step = (ListView) findViewById(R.id.lv_course_step);
		ll = (LinearLayout) findViewById(R.id.ll);

		// The header is inflated without a parent, so every header view below must be looked up on
		// step_top rather than on the activity.
		step_top = LayoutInflater.from(this).inflate(
				R.layout.activity_course_top, null);
		
		videoView = (VideoView) step_top.findViewById(R.id.videoView);
		iv_videoView = (ImageView) step_top.findViewById(R.id.iv_videoView);
		iv_video_btn = (ImageView) step_top.findViewById(R.id.iv_video_btn);
		tv_video_process = (TextView) step_top.findViewById(R.id.tv_video_process);
		rl_top = (RelativeLayout) step_top.findViewById(R.id.rl_top);
		iv_top = (ImageView) step_top.findViewById(R.id.iv_top);
		iv_photo = (ImageView) step_top.findViewById(R.id.iv_photo);
		iv_daren = (ImageView) step_top.findViewById(R.id.iv_daren);
		tv_title = (TextView) step_top.findViewById(R.id.tv_title);
		tv_name = (TextView) step_top.findViewById(R.id.tv_name);
		tv_coursenum = (TextView) step_top.findViewById(R.id.tv_coursenum);
		tv_content = (TextView) step_top.findViewById(R.id.tv_content);
		tv_age = (TextView) step_top.findViewById(R.id.tv_age);
		tv_buzhou = (TextView) step_top.findViewById(R.id.tv_buzhou);
		list_cailiao = (ListView) step_top.findViewById(R.id.list_cailiao);
		list_gongju = (ListView) step_top.findViewById(R.id.list_gongju);
		tv_uintro = (TextView) step_top.findViewById(R.id.tv_uintro);
		tv_guanzhu = (TextView) step_top.findViewById(R.id.tv_guanzhu);
	}

	private void bindListener() {
		iv_photo.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rl_xiugai.setOnClickListener(this);
		iv_video_btn.setOnClickListener(this);
		iv_videoView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click is dispatched here by id, and super.onClick runs afterwards for all of them.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_photo:
			Intent intent = new Intent(ActivityCourseBrowse.this,
					ActivityStickUserDetails.class);
			// Reads courseDetail, so this needs the request to have finished and assigned it.
			intent.putExtra("uid", courseDetail.getUid());
			startActivity(intent);
			break;
		// iv_top gets this activity as its listener only in bindTopData, so this case can only
		// fire after a successful load.
		case R.id.iv_top:
			Intent intent1 = new Intent(ActivityCourseBrowse.this,
					ActivityHomeworkPohto.class);
			intent1.putExtra("url", courseDetail.getImgurl());
			startActivity(intent1);
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.rl_xiugai:
			Intent intentX = new Intent(this,ActivityCourseNew.class);
			intentX.putExtra("course", courseDetail);
			// 视频教程
			if(courseDetail!=null){
				if(courseDetail.getCourseType()!=null&&courseDetail.getVideourl()!=null){
					if(courseDetail.getCourseType().equals("201")){
						intentX.putExtra("isVideo", true);
					}
				}
			}
			startActivity(intentX);
			break;
		case R.id.iv_videoView:
			// Pausing brings back the play button and makes the overlay unclickable, so only
			// iv_video_btn can resume playback.
			videoView.pause();
			iv_video_btn.setVisibility(View.VISIBLE);
			iv_videoView.setClickable(false);
			break;
		case R.id.iv_video_btn:
			// The cover image is hidden when playback starts so the video surface shows through.
			if(iv_top.getVisibility()==View.VISIBLE){
				iv_top.setVisibility(View.GONE);
			}
			iv_video_btn.setVisibility(View.GONE);
			iv_videoView.setClickable(true);
			videoView.start();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	private void showSendingDialog() {
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread even though the Timer thread sends the messages.
	 */
	private Handler handler = new Handler() {
		// These track the previous and latest buffer percentage across messages.
		int last = 0;
		int courrent = 0;
		@Override
		public synchronized void handleMessage(Message msg) {
			super.handleMessage(msg);
			tv_video_process.setText(msg.arg1+"%");
			last = courrent;
			courrent = msg.arg1;
			// If the first report is already 100, last is 0 and current is 100, so nothing is
			// finalized; the next 100 has last = 100 and finishes setup. A sequence of 0, 40, 100
			// finishes at the 100.
			if(last==0&&courrent==100){
				// 首次直接上报100时等待下一次上报确认
			}else{
				if(msg.arg1==100){
					iv_video_btn.setClickable(true);
					tv_video_process.setVisibility(View.GONE);
					iv_video_btn.clearAnimation();
					iv_video_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_icon_play_btn));
					// msg.obj carries the Timer that posted the message, so cancelling it stops
					// further polling.
					Timer timer = (Timer) msg.obj;
					timer.cancel();
				}
			}
		}
	};
	private void bindTopData() {
		// Requires courseDetail to be loaded; expert, title, nickname and intro must be non-null
		// because equals is called on them directly.
		Utils.loadImage(courseDetail.getImgurl(), iv_top);
		iv_top.setOnClickListener(this);
		Utils.loadImageHead(courseDetail.getHeadimgurl(), iv_photo, this, 40,
				120);
		tv_coursenum.setText(courseDetail.getCourseNum() + "教程 "
				+ courseDetail.getHomeWorkNum() + "作品");
		// "0" hides the badge and "1" shows it; any other value leaves its visibility as the
		// layout set it.
		if (courseDetail.getExpert().equals("0")) {
			iv_daren.setVisibility(View.GONE);
		} else if (courseDetail.getExpert().equals("1")) {
			iv_daren.setVisibility(View.VISIBLE);
		}
		// An empty title or intro leaves whatever text the layout already holds.
		if (!courseDetail.getTitle().equals("")) {
			tv_title.setText(courseDetail.getTitle());
		}

		if (!courseDetail.getNickname().equals("")) {
			tv_name.setText(courseDetail.getNickname());
		} else {
			// With an empty nickname, a label is built from the uid, so uid 42 shows as 用户(42).
			tv_name.setText("用户(" + courseDetail.getUid() + ")");
		}

		if (!courseDetail.getIntro().equals("")) {
			tv_content.setText(courseDetail.getIntro());
		}
		if (courseDetail.getuIntro() != null
				&& !courseDetail.getuIntro().equals("")) {
			tv_uintro.setText("\"" + courseDetail.getuIntro() + "\"");
		} else {
			tv_uintro.setText("\"这个人很懒,什么都没留下\"");
		}
		// Levels 1 to 3 map to age ranges; any other value, including 0, shows the no-limit text.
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
		// With 0 steps the heading is hidden; with 5 it reads 步骤(共5步).
		int size = courseDetail.getSteps().size();
		if (size == 0) {
			tv_buzhou.setVisibility(View.GONE);
		} else {
			tv_buzhou.setText("步骤(共" + size + "步)");
		}
		View list_top = LayoutInflater.from(this).inflate(
				R.layout.item_top_cailiao, null);
		View list_top1 = LayoutInflater.from(this).inflate(
				R.layout.item_top_gongju, null);
		List<ModelMaterialTool> materials = courseDetail.getMaterials();
		// These lists sit inside the step list's header and would not size themselves, so after
		// the adapter is set their height is computed from their children. Each list's header row
		// is added only when it has items.
		if (materials.size() > 0) {
			adapterMaterial = new AdapterToolMaterial(this, materials, w);
			list_cailiao.addHeaderView(list_top);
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
			list_gongju.addHeaderView(list_top1);
			list_gongju.setAdapter(adapterTool);
			list_gongju.setDividerHeight(0);
			Utils.setListViewHeightBasedOnChildren(list_gongju);
			list_gongju.setVisibility(View.VISIBLE);
		} else {
			list_gongju.setVisibility(View.GONE);
		}
	}

	/**
	 * The parameter shadows the field of the same name; onPostExecute passes the field itself.
	 */
	private void showCourseTypeUI(ModelCourseDetail courseDetail){
		if(courseDetail!=null){
			// 视频教程
			if(courseDetail.getCourseType()!=null&&courseDetail.getCourseType().equals("201")&&courseDetail.getVideourl()!=null){
				AnimationUtils animationUtils = AnimationUtils.getInstance();
				videoView.setVisibility(View.VISIBLE);
				iv_videoView.setVisibility(View.VISIBLE);
				iv_video_btn.setVisibility(View.VISIBLE);
				tv_video_process.setVisibility(View.VISIBLE);
				// Both controls stay unclickable until the handler sees the buffer reach 100.
				iv_videoView.setClickable(false);
				iv_video_btn.setClickable(false);
				// With an empty url the video views are visible, but nothing is loaded, no timer
				// starts and uri stays null.
				if(courseDetail.getVideourl()!=null&&!TextUtils.isEmpty(courseDetail.getVideourl())){
					uri = Uri.parse(courseDetail.getVideourl());
					videoView.setVideoURI(uri);
					iv_video_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_recorder_qupai_content));
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
						}
					});
					// The spinner keeps rotating until the handler clears its animation and swaps
					// in the play icon.
					animationUtils.startRotate(iv_video_btn);
					// 每100ms上报一次缓冲进度
					final Timer timer = new Timer();
					// Replaces any earlier reference, so onDestroy cancels only the most recent
					// timer.
					bufferTimer = timer;
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message message = Message.obtain();
							message.arg1 = videoView.getBufferPercentage();
							message.obj = timer;
							handler.sendMessage(message);
						}
					}, 0, 100);
					videoView.seekTo(2);
					videoView.requestFocus();
				}
			}else{
				iv_top.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
				iv_videoView.setVisibility(View.GONE);
				iv_video_btn.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * errorCode and errorMessage are written in the background and read in onPostExecute; their
	 * defaults, 0 and "", lead to the generic timeout message.
	 */
	class AsyncCourse extends AsyncTask<String, Void, String> {
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParams = new BasicHttpParams();
			// Both connecting and waiting for data give up after 60 seconds, and the exception
			// then lands in the catch block.
			HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpPost post = new HttpPost();
			try {
				URI url1 = new URI(url);
				post.setURI(url1);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// Utils.initInfo fills in the shared request parameters first, then the course id
				// is appended as a string.
				Utils.initInfo(pairs, ActivityCourseBrowse.this);
				pairs.add(new BasicNameValuePair("courseId", courseId + ""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
						HTTP.UTF_8);
				post.setEntity(entity);

				HttpResponse response = client.execute(post);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				// Lines are joined without separators, which is enough for parsing the JSON body.
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject jsonObject = new JSONObject(sb.toString());
				errorMessage = HttpClientUtils.parseJSONString(jsonObject,
						"errorMessage");
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");
				JSONObject data = HttpClientUtils.parseJSONSObject(jsonObject,
						"data");
				List<ModelEffects> effects = new ArrayList<ModelEffects>();
				JSONArray array1 = HttpClientUtils.parseJSONSArray(data,
						"effects");
				// Each effect keeps only its id and name; materials, tools and steps below are
				// parsed the same way into their own lists.
				for (int i = 0; i < array1.length(); i++) {
					ModelEffects params1 = new ModelEffects();
					params1.setId(HttpClientUtils.parseJSONInt(
							array1.getJSONObject(i), "id"));
					params1.setName(HttpClientUtils.parseJSONString(
							array1.getJSONObject(i), "name"));
					effects.add(params1);
				}
				List<ModelMaterialTool> materials = new ArrayList<ModelMaterialTool>();
				JSONArray array2 = HttpClientUtils.parseJSONSArray(data,
						"materials");
				for (int i = 0; i < array2.length(); i++) {
					JSONObject jsonObject2 = array2.getJSONObject(i);
					ModelMaterialTool params1 = new ModelMaterialTool();
					params1.setName(HttpClientUtils.parseJSONString(
							jsonObject2, "name"));
					params1.setRemark(HttpClientUtils.parseJSONString(
							jsonObject2, "remark"));
					materials.add(params1);
				}
				List<ModelMaterialTool> tools = new ArrayList<ModelMaterialTool>();
				JSONArray array3 = HttpClientUtils.parseJSONSArray(data,
						"tools");
				for (int i = 0; i < array3.length(); i++) {
					JSONObject jsonObject2 = array3.getJSONObject(i);
					ModelMaterialTool params1 = new ModelMaterialTool();
					params1.setName(HttpClientUtils.parseJSONString(jsonObject2,
							"name"));
					params1.setRemark(HttpClientUtils.parseJSONString(
							jsonObject2, "remark"));
					tools.add(params1);
				}
				List<ModelStep> steps = new ArrayList<ModelStep>();
				JSONArray array4 = HttpClientUtils.parseJSONSArray(data,
						"steps");
				for (int i = 0; i < array4.length(); i++) {
					JSONObject jsonObject2 = array4.getJSONObject(i);
					ModelStep params1 = new ModelStep();
					params1.setTitle(HttpClientUtils.parseJSONString(
							jsonObject2, "title"));
					params1.setIntro(HttpClientUtils.parseJSONString(
							jsonObject2, "intro"));
					params1.setImgurl(HttpClientUtils.parseJSONString(
							jsonObject2, "imgurl"));
					params1.setAudiourl(HttpClientUtils.parseJSONString(
							jsonObject2, "audiourl"));
					params1.setVideourl(HttpClientUtils.parseJSONString(
							jsonObject2, "videourl"));
					steps.add(params1);
				}
				// 数据
				courseDetail = new ModelCourseDetail(0, 0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, "", "", "", "", "", "", "", 0, 0, 0, 0, 0, null,
						null, null, null, null, null);

				courseDetail.setId(HttpClientUtils.parseJSONInt(data, "id"));
				courseDetail.setCourseNum(HttpClientUtils.parseJSONInt(data,
						"courseNum"));
				courseDetail
						.setFansNum(HttpClientUtils.parseJSONInt(data, "fansNum"));
				courseDetail.setComplexity(HttpClientUtils.parseJSONInt(data,
						"complexity"));
				courseDetail.setSpend(HttpClientUtils.parseJSONInt(data,
						"spend"));
				courseDetail
						.setViews(HttpClientUtils.parseJSONInt(data, "views"));
				courseDetail.setComments(HttpClientUtils.parseJSONInt(data,
						"comments"));
				courseDetail.setLikes(HttpClientUtils.parseJSONInt(data,
						"likes"));
				courseDetail.setFavorites(HttpClientUtils.parseJSONInt(data,
						"favorites"));
				courseDetail.setEssence(HttpClientUtils.parseJSONInt(data,
						"essence"));
				courseDetail.setHot(HttpClientUtils.parseJSONInt(data, "hot"));
				courseDetail.setTop(HttpClientUtils.parseJSONInt(data, "top"));
				courseDetail.setUid(HttpClientUtils.parseJSONInt(data, "uid"));
				courseDetail.setCategoryId(HttpClientUtils.parseJSONInt(data,
						"categoryId"));
				courseDetail.setCategoryName(HttpClientUtils.parseJSONString(
						data, "categoryName"));
				courseDetail.setIsAttention(HttpClientUtils.parseJSONInt(data,
						"isAttention"));
				courseDetail.setHasLike(HttpClientUtils.parseJSONInt(data,
						"hasLike"));
				courseDetail.setHasFavorite(HttpClientUtils.parseJSONInt(data,
						"hasFavorite"));
				courseDetail
						.setTitle(HttpClientUtils.parseJSONString(data, "title"));
				courseDetail.setIntro(HttpClientUtils.parseJSONString(data,
						"intro"));
				courseDetail.setImgurl(HttpClientUtils.parseJSONString(data,
						"imgurl"));
				courseDetail.setNickname(HttpClientUtils.parseJSONString(data,
						"nickname"));
				courseDetail.setHeadimgurl(HttpClientUtils.parseJSONString(
						data, "headimgurl"));
				courseDetail.setAttention(HttpClientUtils.parseJSONString(data,
						"attention"));
				courseDetail.setExpert(HttpClientUtils.parseJSONString(data,
						"expert"));
				// The price is read as an int and stored as text, so 15 becomes "15".
				courseDetail.setPrice(HttpClientUtils.parseJSONInt(data,
						"price") + "");
				courseDetail.setAgeLevel(HttpClientUtils.parseJSONInt(data,
						"ageLevel"));
				courseDetail.setVideourl(HttpClientUtils.parseJSONString(data,
						"videourl"));
				courseDetail.setCourseType(HttpClientUtils.parseJSONString(data,
						"courseType"));
				courseDetail.setEffects(effects);
				courseDetail.setMaterials(materials);
				courseDetail.setTools(tools);
				courseDetail.setSteps(steps);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the connection resources of this client after each run, whether or not
				// the request succeeded.
				client.getConnectionManager().shutdown();
			}
			// The return value is unused; results reach onPostExecute only through courseDetail,
			// errorCode and errorMessage.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// 9000 is handled as success, 2000 sends the user to login, and any other code,
			// including the default 0, shows a message.
			if (errorCode == 9000) {
				bindTopData();
				List<ModelStep> list = new ArrayList<ModelStep>();
				// The adapter gets its own copy of the step list rather than the list held by
				// courseDetail.
				list.addAll(courseDetail.getSteps());
				adapterStepCourse = new AdapterStepCourse(
						ActivityCourseBrowse.this, list, w,courseDetail);
				lv_course_step.setAdapter(adapterStepCourse);
				lv_course_step.setDividerHeight(0);
				// The video UI is set up after the header is bound, so it can override the cover
				// image's visibility.
				showCourseTypeUI(courseDetail);
			} else if (errorCode == 2000) {
				// 重新登录
				openActivity(ActivityCourseBrowse.this, ActivityLogin.class);
			} else {
				// With no message from the server, the generic timeout text is shown instead.
				if (errorMessage.equals("")) {
					showMsg("网络链接超时");
				} else {
					showMsg(errorMessage);
				}
			}
			// Runs after every branch, closing the dialog opened in onPreExecute.
			dialogs.dismiss();
		}

		@Override
		protected void onPreExecute() {
			showSendingDialog();
		}
	}

}
