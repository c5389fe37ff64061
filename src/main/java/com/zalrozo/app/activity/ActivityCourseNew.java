/*
 * Screen for writing a course, either with picture steps or with one recorded video, which keeps
 * it as a local draft and posts it to the server. bindData resets the static course fields and
 * fills them from an edited course, a draft id or the last stored draft. onResume then calls
 * initInfo, which redraws every summary row from those fields, starts any pending cover upload and
 * saves a draft when isSave is set. Cover images go through AsyncUpLaod or AsyncUpLaodCut, whose
 * onPostExecute stores the server URL in imageUrl and saves the draft. Videos are recorded through
 * QupaiService, a thumbnail is picked in createPicChoose, and upLoadVideo uploads the file and
 * thumbnail. createCourse validates the fields, builds the request map and, on success, deletes
 * the draft and opens the success screen, while a daily quota of priced courses for "达人" users is
 * kept in preferences.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.sdk.utils.AppGlobalSetting;
import com.google.common.io.Files;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessCourseDraft;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.ModelCourseDraft;
import com.zalrozo.app.model.ModelEffects;
import com.zalrozo.app.model.ModelMaterialTool;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.model.ModelUpLoadPhoto;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.other.qupai.Contant;
import com.zalrozo.app.other.qupai.RecordResult;
import com.zalrozo.app.other.qupai.RequestCode;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.PictureUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.tool.WsAssert;
import com.zalrozo.app.zstyle.adapter.ImageAdapter;
import com.zalrozo.app.zstyle.model.GetSelfUserInfoModel;
import com.zalrozo.app.zstyle.pop.AutoBtnPop;
import com.zalrozo.app.zstyle.pop.EditPop;
import com.zalrozo.app.zstyle.pop.TipPop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布教程<br>
 * 带有视频教程的<br>
 */
public class ActivityCourseNew extends ActivityFrame implements MediaPlayer.OnCompletionListener {
	private ImageView iv_step;
	private ImageView iv_cover;
	private ImageView iv_close;

	private TextView tv_back;
	private TextView tv_upload;
	private TextView tv_step;
	private TextView tv_send;

	private Button btn_Gallery;
	private Button btn_Photograph;
	private Button btn_close;

	private RelativeLayout rl_ptoto;

	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_need;
	private TextView tv_titles;
	private TextView tv_gold;
	private TextView tv_draft;
	private TextView tv_top_right;

	private RelativeLayout rl_step;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private WindowManager windowManager;
	/**
	 * Server URL of the cover. It is filled from an edited course, a draft or a finished upload,
	 * and createCourse refuses to post while it is empty.
	 */
	private String imageUrl = "";
	/**
	 * initInfo compares this path with the "fengmian" preference, so a local file that is already
	 * the cover is not uploaded a second time.
	 */
	private String imageUrl_d = "";// 封面本地URL
	private Animation slide_bottom;
	/**
	 * Stays true only when no edited course and no draft id arrive in the intent; only then may
	 * bindData offer the last stored draft.
	 */
	private boolean isOpenDraft = true;
	private LinearLayout ll_photo;
	private ModelCourseDetail courseDetail;
	private BusinessCourseDraft businessCourseDraft;

	/**
	 * Id of the local draft row this screen writes to, or -1 when there is none. createDraft
	 * updates this row or inserts one and captures its id, and a successful post deletes the row.
	 */
	private int courseId;
	/**
	 * Optional JSON string from the intent. createCourse copies its keys into the request map
	 * after all other entries, so they override fields of the same name.
	 */
	private String data;
	private Intent intent;

	/**
	 * 0 means no homework. A non-zero id stops the draft offer, and after a successful post it
	 * links the new course to that homework.
	 */
	private int homeworkId;

	private SharedPreferences sharedPreferences;

	private int ivHeight = 0;
	/**
	 * Priced-course posts left today for the current user, read from preferences. createCourse
	 * decrements and stores it after each priced post.
	 */
	private int num_release;

	private String url_upload = SanBoxUrl.Url + "/gimg/upload?";

	/**
	 * Request code of the camera capture; onActivityResult treats every other request code that
	 * comes back with RESULT_OK as a video recording result.
	 */
	private int REQUESTCODE_CUT_IMG = 100; // 拍照

	/**
	 * Absolute path of the file the camera is asked to write. onActivityResult checks that the
	 * file exists, because a cancelled capture leaves no file.
	 */
	private String name; // 拍照

	private String expert;

	private String token;

	/**
	 * The course fields are static, so they outlive this instance. bindData reinitialises every
	 * one of them at creation, and initInfo reads them on every resume to redraw the summary rows.
	 */
	public static List<ModelMaterialTool> materials;
	public static List<ModelMaterialTool> tools;
	public static List<ModelStep> steps;
	public static List<ModelEffects> effects;

	/**
	 * -1 means no category chosen; createCourse rejects that value.
	 */
	public static int category = -1;

	public static String categoryName = "";
	public static String effectsName = "";
	public static String title = "";
	public static String intro = "";
	public static String price = "";
	/**
	 * min, nandu and age use 0 as unset; age takes 1 to 3 from showAgeBtn, and createCourse
	 * rejects 0.
	 */
	public static int min = 0;
	public static int nandu = 0;
	public static int age = 0;

	/**
	 * When set, initInfo uploads this bitmap through AsyncUpLaodCut instead of the file path, and
	 * that task sets it back to null when it ends.
	 */
	public static Bitmap cutImage = null;

	/**
	 * initInfo saves a draft while this is true; createDraft resets it to false, so each raise of
	 * the flag causes one save.
	 */
	public static boolean isSave = false;// 是否保存到草稿箱

	/**
	 * Result slot shared by both upload tasks. Each doInBackground sets it to null first, so a
	 * failed request or parse leaves null and leads to the failure branch.
	 */
	private ModelUpLoadPhoto upLoadPhoto;
	private ImageView iv_title;
	private ImageView iv_tool;
	private ImageView iv_time;

	private RelativeLayout rl_tool;
	private RelativeLayout rl_title;

	private TextView tv_tool;
	private RelativeLayout rl_time;
	private RelativeLayout rl_gold;
	private ScrollView scrollView;

	private LinearLayout ll_warning;
	private TextView tv_delete;

	private LinearLayout ll_progress;

	// 视频教程和视频栏目需要改的
	private RelativeLayout rl_image;

	private RelativeLayout rl_video_image;// 视频教程整体
	private RelativeLayout rl_video;// 视频点击触发事件
	private ImageView iv_icon_paly_btn;// 播放按钮

	private VideoView videoView;

	private SelectDialog dialog;

	private ImageView iv_icon_paly;// 中间整个图标

	private ImageView iv_jiesuo;// 解锁
	private TextView tv_video_stuas;

	// --图片选择需要改的
	private LinearLayout ll_videopic_choose;
	/**
	 * Index of the thumbnail chosen as the video cover; createPicChoose resets it to 0 each time
	 * it builds the picker.
	 */
	private int position;

	// 视频界面的状态
	private final int HASNOT = 1;// 没有视频
	private final int HAS_START = 2;// 点了开始可以播放的
	private final int HAS_STOP = 3;// 点了暂停或者播放结束的

	private ImageView iv_cover_bg;// 背景
	private boolean isVideo; // true走---> 视频教程栏目用
	/**
	 * Null while a newly recorded video is still uploading; createCourse needs it non-null before
	 * posting a video course.
	 */
	private String _videoPath = null;// 视频网络地址
	private String localvideoPath = null;// 本地地址
	private String _videoImgPath = null;// 封面本地路径

	/**
	 * True when the current video has a server copy: an edited course, a video draft or a finished
	 * upload.
	 */
	private boolean isUploadOk = false;// 视频是否已上传

	/**
	 * Used to add music before the camera opens; openVideo and upLoadVideo fetch the service again
	 * on their own.
	 */
	QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before bindData, since bindData writes to the views it finds;
		// listeners are bound last, after the data is in place.
		setContentView(R.layout.activity_release_course);
		initView();
		bindData();
		bindListener();
	}

	/**
	 * Modal dialog shown while createCourse's request runs; the request callback dismisses it
	 * through the dialog field in every branch.
	 */
	private void showSendingDialog() {
		dialog = new SelectDialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 加载数据
	 */
	private void bindData() {
		// Only schedules delayed runnables, so the views it touches are already laid out when they
		// run.
		isNeedVideoTip(); // 是否需要显示视频提示的遮罩
		// The "达人" and "普通" values decide the price rules here, in onClick, createCourse and
		// initInfo; any other value leaves the gold row untouched.
		expert = SharedPreferenceUtils.getExpert(this);
		isVideo = getIntent().getBooleanExtra("isVideo", false);

		data = getIntent().getStringExtra("data");
		// This preference file holds the "fengmian" key that initInfo reads and the upload tasks
		// clear.
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);

		// Because the lists are static, resetting them here keeps the previous course's content
		// out of a new screen.
		materials = new ArrayList<ModelMaterialTool>();
		tools = new ArrayList<ModelMaterialTool>();
		steps = new ArrayList<ModelStep>();

		category = -1;
		effects = new ArrayList<ModelEffects>();

		categoryName = "";
		effectsName = "";
		title = "";
		intro = "";
		price = "";
		min = 0;
		nandu = 0;
		age = 0;

		cutImage = null;
		isSave = false;

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()// 设置图片显示配置
		.showImageOnLoading(R.drawable.sign_icon_zhanweitu) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.sign_icon_zhanweitu) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//
		.build();

		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);

		intent = getIntent();
		homeworkId = intent.getIntExtra("homeworkId", 0);
		courseId = intent.getIntExtra("courseId", -1);
		courseDetail = (ModelCourseDetail) intent.getSerializableExtra("course");
		// Editing an existing course: its fields are copied into the statics and isOpenDraft is
		// cleared, so no draft is offered.
		if (courseDetail != null) {
			isOpenDraft = false;
			title = courseDetail.getTitle();
			intro = courseDetail.getIntro();
			price = courseDetail.getPrice();
			imageUrl = courseDetail.getImgurl();
			if (!imageUrl.equals("")) {
				Utils.loadImageAll(imageUrl, iv_cover, 480);
				tv_upload.setText("上传成功");
				tv_upload.setVisibility(View.VISIBLE);
			}
			if (isVideo) {
				_videoPath = courseDetail.getVideourl();
				videoView.setVideoURI(Uri.parse(_videoPath));
				// seekTo takes milliseconds, so this shows a frame near the start as the preview
				// without playing.
				videoView.seekTo(2);
				isUploadOk = true;
			}
			nandu = courseDetail.getComplexity();
			category = courseDetail.getCategoryId();
			min = courseDetail.getSpend();
			// The age level may be null on the server model; it maps to 0, the unset value.
			age = courseDetail.getAgeLevel() == null ? 0 : courseDetail.getAgeLevel();
			effects.addAll(courseDetail.getEffects());
			materials.addAll(courseDetail.getMaterials());
			tools.addAll(courseDetail.getTools());
			categoryName = courseDetail.getCategoryName();
			if (courseDetail.getEffects() != null && courseDetail.getEffects().size() != 0) {
				effectsName = courseDetail.getEffects().get(0).getName();
			}
			// Only steps that have an image URL are copied, each with its intro and marked as
			// already uploaded.
			for (int i = 0; i < courseDetail.getSteps().size(); i++) {
				if (!"".equals(courseDetail.getSteps().get(i).getImgurl())) {
					steps.add(new ModelStep("", courseDetail.getSteps().get(i).getIntro(), "", "", "", "上传成功", courseDetail
							.getSteps().get(i).getImgurl(), null));
				}
			}
		}
		businessCourseDraft = new BusinessCourseDraft(this);
		// A draft id in the intent loads that draft directly and, like an edited course, turns off
		// the draft offer.
		if (courseId != -1) {
			isOpenDraft = false;
			if (businessCourseDraft.getCourseDraftById(courseId).size() > 0) {
				readCourse(businessCourseDraft.getCourseDraftById(courseId).get(0));
			}
		}
		// The offer needs no edited course, no draft id and no homework id.
		if (isOpenDraft && homeworkId == 0) {
			final List<ModelCourseDraft> courseDrafts = businessCourseDraft
					.getAllCourseDraft(SharedPreferenceUtils.getUserId(this));
			if (courseDrafts != null && courseDrafts.size() > 0) {
				// The last draft in the list is the one offered. courseId takes its id only when
				// the dialog is shown, and "写新教程" sets it back to -1 so the next save inserts
				// a new row.
				final String time = courseDrafts.get(courseDrafts.size() - 1).getTime();
				int courseType = courseDrafts.get(courseDrafts.size() - 1).getCourseType();
				// 视频弹出框 --> 只显示和自己一致的草稿
				if ((courseType == 201 && isVideo) || (courseType != 201 && !isVideo)) {
					showDialog(time, courseDrafts);
					courseId = courseDrafts.get(courseDrafts.size() - 1).getId();
				}
			}
		}

		// "达人" users get an unlocked, selectable gold row; "普通" users see it greyed with the
		// unlock hint.
		if (expert.equals("达人")) {
			iv_jiesuo.setVisibility(View.GONE);
			tv_need.setTextColor(0xdd000000);
			tv_gold.setText("可选");
		} else if (expert.equals("普通")) {
			rl_gold.setBackgroundColor(0xffcccccc);
			tv_need.setTextColor(0xff999999);
			tv_need.setText("所需金币");
			tv_gold.setText("成为达人后解锁");
		}

		/***** 视频教程需要加的 **********/

		if (isVideo) {
			tv_title.setText("视频教程");
			rl_image.setVisibility(View.GONE);
			rl_video_image.setVisibility(View.VISIBLE);
			rl_video.setVisibility(View.VISIBLE);
			showVideoUI(HASNOT); // 默认没有视频的状态
			rl_step.setVisibility(View.GONE); // 视频教程不显示步骤
		}
	}

	/**
	 * 草稿框
	 * 
	 * @param time
	 */
	private void showDialog(String time, final List<ModelCourseDraft> courseDrafts) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage("发现您于" + time + "有一篇未完成的教程");
		builder.setNeutralButton("继续完成", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				readCourse(courseDrafts.get(courseDrafts.size() - 1));
				initInfo();
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("写新教程", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 新写
				dialog.dismiss();
				courseId = -1;
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 读取草稿
	 * 
	 * @param modelCourseDraft
	 */
	private void readCourse(ModelCourseDraft modelCourseDraft) {
		title = modelCourseDraft.getTitle();
		intro = modelCourseDraft.getIntro();
		price = modelCourseDraft.getPrice() + "";
		imageUrl = modelCourseDraft.getImgurls();
		imageUrl_d = modelCourseDraft.getImgurl();
		// A stored local file wins over the server URL for display; the server URL is shown with
		// the "!_s320" suffix appended.
		if (!imageUrl.equals("")) {
			if (!imageUrl_d.equals("")) {
				imageLoader.displayImage("file://" + imageUrl_d, iv_cover, options);
			} else {
				imageLoader.displayImage(imageUrl + "!_s320", iv_cover, options);
			}
		}
		/***** 视频教程需要加的 **********/
		if (modelCourseDraft.getCourseType() == 201) {
			String localUrl = modelCourseDraft.getLocalvideourl();
			String url = modelCourseDraft.getVideourl();
			isUploadOk = true;
			_videoPath = url;
			if (localUrl != null) {
				if (new File(localUrl).exists()) {
					localvideoPath = localUrl;
					videoView.setVideoPath(localUrl);
					showVideoUI(HAS_STOP);
					videoView.seekTo(2);
				}
			} else if (url != null) {
				videoView.setVideoPath(url);
				showVideoUI(HAS_STOP);
				videoView.seekTo(2);
			} else {
				showVideoUI(HASNOT);
			}
		}

		nandu = modelCourseDraft.getComplexity();
		category = modelCourseDraft.getCategory();
		min = modelCourseDraft.getSpend();
		if (modelCourseDraft.getAgeLevel() != null) {
			age = modelCourseDraft.getAgeLevel();
		}
		// A trailing comma yields no final empty entry, e.g. "3,5," splits to ["3","5"], and names
		// are paired with ids by the same index.
		String[] effects_s = modelCourseDraft.getEffects().split(",");
		String[] effectsName_s = modelCourseDraft.getEffectsName().split(",");
		categoryName = modelCourseDraft.getCategoryName();
		for (int i = 0; i < effects_s.length; i++) {
			if (!effects_s[i].equals("")) {
				effects.add(new ModelEffects(Integer.valueOf(effects_s[i]), effectsName_s[i]));
			}
		}
		// createDraft writes only materials whose name and remark are both non-empty, so these two
		// arrays come out the same length.
		String[] materials_name = modelCourseDraft.getMaterials_name().split(",");
		String[] materials_remark = modelCourseDraft.getMaterials_remark().split(",");
		for (int i = 0; i < materials_name.length; i++) {
			if (!"".equals(materials_name[i])) {
				materials.add(new ModelMaterialTool(materials_name[i], materials_remark[i]));
			}
		}
		String[] tools_name = modelCourseDraft.getTools_name().split(",");
		// The -1 limit keeps empty remarks. For example, names "a,b," give ["a","b"] and remarks
		// ",r," give ["","r",""], so b still pairs with r.
		String[] tools_remark = modelCourseDraft.getTools_remark().split(",", -1);
		for (int i = 0; i < tools_name.length; i++) {
			if (!"".equals(tools_name[i])) {
				tools.add(new ModelMaterialTool(tools_name[i], tools_remark[i]));
			}
		}
		String[] steps_title = modelCourseDraft.getSteps_title().split(",");
		String[] steps_intro = modelCourseDraft.getSteps_intro().split(",");
		String[] steps_imgurl = modelCourseDraft.getSteps_imgurl().split(",");
		String[] steps_imgurls = modelCourseDraft.getSteps_imgurls().split(",");
		// "无" is the placeholder createDraft writes for an empty URL, so such steps, like empty
		// entries, are not restored.
		for (int i = 0; i < steps_imgurls.length; i++) {
			if (!"".equals(steps_imgurls[i]) && !"无".equals(steps_imgurls[i])) {
				steps.add(new ModelStep("", steps_intro[i], steps_imgurl[i], "", "", "上传成功", steps_imgurls[i], null));
			}
		}
	}

	// 保存草稿
	private void createDraft(boolean isshow) {
		BusinessCourseDraft businessCourseDraft = new BusinessCourseDraft(this);
		ModelCourseDraft modelCourseDraft = new ModelCourseDraft();
		// The price comes from the gold label text, which is either a price or one of the hint
		// texts set by initInfo and MyTextWatch.
		String gold = tv_gold.getText().toString();
		modelCourseDraft.setPrice(gold);
		modelCourseDraft.setTitle(title);
		modelCourseDraft.setIntro(intro);
		modelCourseDraft.setAttention("");
		modelCourseDraft.setCategory(category);
		modelCourseDraft.setCategoryName(categoryName);
		modelCourseDraft.setImgurl(imageUrl_d);
		modelCourseDraft.setImgurls(imageUrl);
		modelCourseDraft.setComplexity(nandu);
		modelCourseDraft.setSpend(min);
		modelCourseDraft.setAgeLevel(age);
		/***** 视频教程需要加的 **********/
		if (isVideo) {
			modelCourseDraft.setCourseType(201);
			modelCourseDraft.setVideourl(_videoPath);
			modelCourseDraft.setLocalvideourl(localvideoPath);
			modelCourseDraft.setImgurl(_videoImgPath);
		}

		// Every list is joined with a comma after each entry; for example, effects with ids 3 and
		// 5 become "3,5,".
		StringBuffer effects_s = new StringBuffer("");
		StringBuffer effectsName_s = new StringBuffer("");
		for (int i = 0; i < effects.size(); i++) {
			effects_s.append(effects.get(i).getId() + "");
			effects_s.append(",");
			effectsName_s.append(effects.get(i).getName());
			effectsName_s.append(",");
		}
		modelCourseDraft.setEffects(effects_s.toString());
		modelCourseDraft.setEffectsName(effectsName_s.toString());
		StringBuffer materials_name = new StringBuffer("");
		StringBuffer materials_remark = new StringBuffer("");
		for (int i = 0; i < materials.size(); i++) {
			// Skipping entries with an empty name or remark keeps the two material strings the
			// same length for readCourse.
			if (!materials.get(i).getName().equals("") && !materials.get(i).getRemark().equals("")) {
				materials_name.append(materials.get(i).getName());
				materials_name.append(",");
				materials_remark.append(materials.get(i).getRemark());
				materials_remark.append(",");
			}
		}
		modelCourseDraft.setMaterials_name(materials_name.toString());
		modelCourseDraft.setMaterials_remark(materials_remark.toString());
		//
		StringBuffer tools_name = new StringBuffer("");
		StringBuffer tools_remark = new StringBuffer("");
		for (int i = 0; i < tools.size(); i++) {
			tools_name.append(tools.get(i).getName());
			tools_name.append(",");
			tools_remark.append(tools.get(i).getRemark());
			tools_remark.append(",");
		}
		modelCourseDraft.setTools_name(tools_name.toString());
		modelCourseDraft.setTools_remark(tools_remark.toString());
		//
		StringBuffer steps_title = new StringBuffer("");
		StringBuffer steps_intro = new StringBuffer("");
		StringBuffer steps_imgurl = new StringBuffer("");
		StringBuffer steps_imgurls = new StringBuffer("");
		// Empty intro, image or URL values are written as "无", so every step fills a non-empty
		// slot in each string and the split arrays stay aligned by index.
		for (int i = 0; i < steps.size(); i++) {
			steps_title.append("");
			steps_title.append(",");
			if (steps.get(i).getIntro().equals("")) {
				steps_intro.append("无");
			} else {
				steps_intro.append(steps.get(i).getIntro());
			}
			steps_intro.append(",");
			if (steps.get(i).getImgurl().equals("")) {
				steps_imgurl.append("无");
			} else {
				steps_imgurl.append(steps.get(i).getImgurl());
			}
			steps_imgurl.append(",");
			if (steps.get(i).getUrl().equals("")) {
				steps_imgurls.append("无");
			} else {
				steps_imgurls.append(steps.get(i).getUrl());
			}
			steps_imgurls.append(",");
		}

		modelCourseDraft.setSteps_imgurls(steps_imgurls.toString());
		modelCourseDraft.setSteps_title(steps_title.toString());
		modelCourseDraft.setSteps_intro(steps_intro.toString());
		modelCourseDraft.setSteps_imgurl(steps_imgurl.toString());
		modelCourseDraft.setTime(Utils.getSystemTime());
		// The field time keeps the timestamp so the inserted row can be found again below.
		time = modelCourseDraft.getTime();
		// With a known row the draft is updated in place; otherwise a new row is inserted under
		// the current user.
		if (courseId != -1) {
			modelCourseDraft.setId(courseId);
			businessCourseDraft.updatCourseDraftById(modelCourseDraft);
			Log.i("=== ", "=== 修改 " + courseId);
		} else {
			modelCourseDraft.setUserId(SharedPreferenceUtils.getUserId(this));
			Log.i("=== ", "=== uid SharedPreferenceUtils.getUserId(this) " + SharedPreferenceUtils.getUserId(this));
			businessCourseDraft.addCourseDraft(modelCourseDraft);
			// The insert returns no id here, so the row is looked up by the time string just
			// written and its id is kept, so later saves update it.
			courseId = businessCourseDraft.getCourseDraftByTime(time).get(0).getId();
		}

		isSave = false;
		if (isshow) {
			showMsg("已保存至'我的→草稿箱'");
		}
	}

	/**
	 * 绑定各种监听器
	 */
	private void bindListener() {
		btn_Gallery.setOnClickListener(this);
		btn_Photograph.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		iv_cover.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		rl_title.setOnClickListener(this);
		rl_step.setOnClickListener(this);
		rl_tool.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		tv_draft.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		tv_back.setOnClickListener(this);

		/********* 视频教程需要加的 **************/
		rl_video.setOnClickListener(this);
		iv_icon_paly_btn.setOnClickListener(this);
		videoView.setOnCompletionListener(this);
		rl_gold.setOnClickListener(this);
		// The watcher swaps the "可选" label for the remaining-quota text whenever it appears.
		tv_gold.addTextChangedListener(new MyTextWatch());
		tv_delete.setOnClickListener(this);
	}

	private void initView() {
		iv_cover_bg = (ImageView) findViewById(R.id.iv_cover_bg);
		rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		iv_step = (ImageView) findViewById(R.id.iv_step);
		iv_time = (ImageView) findViewById(R.id.iv_time);
		iv_tool = (ImageView) findViewById(R.id.iv_tool);
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		btn_Gallery = (Button) findViewById(R.id.btn_Gallery);
		btn_Photograph = (Button) findViewById(R.id.btn_Photograph);
		btn_close = (Button) findViewById(R.id.btn_close);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		rl_ptoto = (RelativeLayout) findViewById(R.id.rl_ptoto);

		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_step = (RelativeLayout) findViewById(R.id.rl_step);
		rl_tool = (RelativeLayout) findViewById(R.id.rl_tool);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		rl_gold = (RelativeLayout) findViewById(R.id.rl_gold);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_step = (TextView) findViewById(R.id.tv_step);
		tv_tool = (TextView) findViewById(R.id.tv_tool);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_draft = (TextView) findViewById(R.id.tv_draft);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_need = (TextView) findViewById(R.id.tv_need);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		tv_gold = (TextView) findViewById(R.id.tv_gold);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setVisibility(View.GONE);

		//
		rl_video_image = (RelativeLayout) findViewById(R.id.rl_video_image);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		videoView = (VideoView) findViewById(R.id.videoView);

		iv_icon_paly_btn = (ImageView) findViewById(R.id.iv_icon_paly_btn);
		iv_icon_paly = (ImageView) findViewById(R.id.iv_icon_paly);
		iv_jiesuo = (ImageView) findViewById(R.id.iv_jiesuo);
		tv_video_stuas = (TextView) findViewById(R.id.tv_video_stuas);

		scrollView = (ScrollView) findViewById(R.id.scollView);

		ll_warning = (LinearLayout) findViewById(R.id.ll_warning);
		tv_delete = (TextView) findViewById(R.id.tv_delete);

		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.tv_delete:
			ll_warning.setVisibility(View.GONE);
			break;
		case R.id.rl_step:
			openActivity(this, ActivityCourseStep.class);
			break;
		case R.id.tv_send:// 发布
			createCourse();
			break;
		case R.id.btn_Gallery:// 选择图库
			// Opens the folder picker with type 1 and the "fengmian" tag, without waiting for a
			// result, and closes the photo panel.
			Intent intent = new Intent(this, ActivityFolder.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("activity", "fengmian");
			intent.putExtras(bundle);
			startActivity(intent);
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_Photograph:// 拍照
			// The photo file is named from the current time to the second, as ".../sanbox" plus
			// yyyyMMddHHmmss plus ".jpg", so each capture gets its own file.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = sDateFormat.format(new java.util.Date());
			Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			name = Environment.getExternalStorageDirectory().getAbsolutePath();
			name = name + "/sanbox" + date + ".jpg";
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(name)));
			// 拍照页添加背景音乐
			if (qupaiService != null) {
				String path = Environment.getExternalStorageDirectory().toString() + File.separator + "SanBox"
						+ File.separator + "music";
				File file = new File(path);
				if (file.exists()) {
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						qupaiService.addMusic(i, files[i].getName(), "file://" + files[i].getAbsolutePath());// 添加音乐
					}
				}
			}
			startActivityForResult(imageCaptureIntent, REQUESTCODE_CUT_IMG);
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.tv_back:
			finish();
			break;
		// "普通" users are sent to the apply page; "达人" users with posts left open EditPop; a "达人"
		// with zero left gets no response.
		case R.id.rl_gold:
			if (expert.equals("普通")) {
				Intent intent2 = new Intent(getApplicationContext(), ActivityBanner.class);
				intent2.putExtra("url", "https://forms.example/f/apply");
				intent2.putExtra("intro", "申请达人");
				startActivity(intent2);
			} else if (expert.equals("达人") && num_release != 0) {
				EditPop editPop = new EditPop(this);
				editPop.init();
			}
			break;
		case R.id.iv_cover:// 封面
			rl_ptoto.setVisibility(View.VISIBLE);
			ll_photo.startAnimation(slide_bottom);
			break;
		/**************** 视频教程 *******************/
		case R.id.rl_video:
			// A tap pauses while playing. When stopped with a video loaded it does nothing, since
			// playback restarts only from the play button; only the no-video state opens the
			// recorder.
			if (videoView.isPlaying()) { // 播放状态
				videoView.pause();
				showVideoUI(HAS_STOP);
			} else {
				if (videoStuts == HASNOT) {
					openVideo();
				}
			}
			break;
		case R.id.iv_icon_paly_btn:// 播放按钮
			// Turns the video area clickable again after onCompletion disabled it, so the next tap
			// can pause.
			rl_video.setClickable(true);
			showVideoUI(HAS_START);
			videoView.start();
			break;
		case R.id.rl_title:
			openActivity(this,ActivityCourseTitle.class);
			break;
		case R.id.rl_tool:
			Intent _intent = new Intent();
			_intent.setClass(this, ActivityClassify.class);
			_intent.putExtra("isVideo", isVideo);
			startActivity(_intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.rl_time:
			showAgeBtn();
			break;
		case R.id.tv_draft:// 草稿箱
			// A draft needs at least a title; the same rule applies to any save triggered from
			// this button.
			if (!"".equals(title)) {
				createDraft(true);
			} else {
				showMsg("请输入标题!");
			}
			break;
		default:
			break;
		}
		ll_warning.setVisibility(View.GONE);
		super.onClick(v);
	}

	/**
	 * 创建附加信息和主体信息
	 */
	private void createCourse() {

		Integer userId = SharedPreferenceUtils.getUserId(getApplicationContext());
		// "普通" always posts price "0". A "达人" posts the gold label unless it contains "教程", as
		// both quota hints from getStr_Gold do, in which case the price is "0".
		if (expert.equals("普通")) {
			price = "0";
		} else if (expert.equals("达人")) {
			if (!tv_gold.getText().toString().contains("教程")) {
				price = tv_gold.getText().toString();
				/**
				 * 达人每天最多发布两篇金币教程
				 */
				if (!isClearReleaseCache()) {
					num_release = SharedPreferenceUtils.getNum_Release(getApplicationContext(), userId);
				}
				// With no priced posts left the post is refused and the count is stored as 0.
				if (num_release <= 0) {
					SanBoxToast.makeText(this, "每天只能发布两篇金币教程", 0, SanBoxToast.ToastView.type1).show();
					SharedPreferenceUtils.addNum_Release(getApplicationContext(), userId, 0);
					return;
				}
			} else {
				price = "0";
			}
		}
		/**
		 * ws平台数据校验
		 */
		Map<String, Object> map = new HashMap<>();
		// Each WsAssert check throws with its message, which is shown as is. Checks run in the
		// order title, intro, cover, age, category, effects, steps, so only the first missing item
		// is reported.
		try {
			WsAssert.notEmpty(title, "请输入标题");
			map.put("title", title);
			WsAssert.notEmpty(intro, "请输入简介");
			map.put("intro", intro);

			WsAssert.notEmpty(imageUrl, "请添加封面图并上传成功");
			map.put("imgurl", imageUrl);

			map.put("price", price);

			WsAssert.notEquals(age, 0, "请选择合适年龄");
			map.put("ageLevel", age);

			WsAssert.notEquals(category, -1, "请选择分类");
			map.put("category", category);

			WsAssert.notEquals(effects.size(), 0, "请选择能力");

			// 步骤
			if (!isVideo) {
				// Steps are required only for picture courses; video courses may post without any.
				WsAssert.notEmpty(steps, "请选择步骤");
			}
			JSONArray jsonEffects = new JSONArray();
			for (int i = 0; i < effects.size(); i++) {
				JSONObject effect = new JSONObject();
				effect.put("id", effects.get(i).getId());
				jsonEffects.put(effect);
			}
			map.put("effects", jsonEffects);
		} catch (Exception e) {
			showMsg(e.getMessage());
			return;
		}
		// Errors while building JSON here are only logged, and the method returns without posting.
		try {
			// 视频
			if (isVideo) {// 视频解析
				// A video still uploading has isUploadOk false, so the post stops without a
				// message; the toast appears only when the flag is true but no URL is known.
				if (!isUploadOk) {
					return;
				} else {
					if (_videoPath == null) {
						SanBoxToast.makeText(this, "上传视频中...", 0, SanBoxToast.ToastView.type1).show();
						return;
					}
				}
				map.put("courseType", "201");// 视频
				map.put("videourl", _videoPath);
			} else {
				map.put("courseType", "101");// 普通
			}

			// 步骤
			if (steps.size() > 0) {
				JSONArray jsonStep = new JSONArray();
				for (int i = 0; i < steps.size(); i++) {
					if (!steps.get(i).getUrl().equals("")) {
						JSONObject step = new JSONObject();
						step.put("title", i + 1 + "");
						step.put("intro", steps.get(i).getIntro());
						step.put("imgurl", steps.get(i).getUrl());
						jsonStep.put(step);
					}
				}
				map.put("steps", jsonStep);
			}
			// --------------材料列表
			JSONArray jsonMaterials = new JSONArray();
			for (int i = 0; i < materials.size(); i++) {
				JSONObject jsonMaterial = new JSONObject();
				jsonMaterial.put("name", materials.get(i).getName());
				jsonMaterial.put("remark", materials.get(i).getRemark());
				jsonMaterials.put(jsonMaterial);
			}
			map.put("materials", jsonMaterials);

			// ---------------工具列表
			JSONArray jsonTools = new JSONArray();
			for (int i = 0; i < tools.size(); i++) {
				JSONObject jsonTool = new JSONObject();
				jsonTool.put("name", tools.get(i).getName());
				jsonTool.put("remark", tools.get(i).getRemark());
				jsonTools.put(jsonTool);
			}
			map.put("tools", jsonTools);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The quota is spent after all checks pass and before the request is sent.
		if (expert.equals("达人") && !tv_gold.getText().toString().contains("教程")) {
			num_release--;
			SharedPreferenceUtils.addNum_Release(getApplicationContext(), userId, num_release);
		}
		showSendingDialog();
		String serviceName;
		// An edited course is sent as "updateCourse" with its id; anything else is a new
		// "createCourse".
		if (courseDetail != null) { // 修改
			serviceName = "updateCourse";
			map.put("courseId", courseDetail.getId());
		} else {
			serviceName = "createCourse";
		}
		// Keys from the intent's JSON are written last and replace any entry with the same name; a
		// parse error only skips them.
		if (data != null) {
			try {
				JSONObject json = new JSONObject(data);
				Iterator<String> iterator = json.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					map.put(key, json.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// On success the new course id is read, the homework link is requested when needed, the
		// local draft is deleted and the success screen opens; an auth failure opens login. The
		// sending dialog is dismissed in every branch.
		Utils.wsReq(serviceName, map, this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					final int coursesId = (Integer) ret.getDataValue("courseId");
					Intent intent = new Intent(ActivityCourseNew.this, ActivityCourseSuccess.class);
					intent.putExtra("isCourse", true);
					intent.putExtra("courseId", coursesId);
					intent.putExtra("title", title);
					intent.putExtra("intro", intro);
					intent.putExtra("imageurl", imageUrl);
					if (homeworkId != 0) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("homeworkId", homeworkId);
						map.put("courseId", coursesId);
						Utils.wsReq("relaCourseAndHomework", map, ActivityCourseNew.this, new RequestCallback() {
							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
									showMsg("已关联,等待审核");
								} else {
									showMsg(ret.getErrorMessage());
								}
							}
						});
					}
					if (courseId != -1) {
						BusinessCourseDraft businessCourseDraft = new BusinessCourseDraft(ActivityCourseNew.this);
						businessCourseDraft.deleteById(courseId);
					}
					startActivity(intent);
					finish();
				} else if (ret.isAuthFail()) {
					openActivity(ActivityCourseNew.this, ActivityLogin.class);
				} else {
					showMsg(ret.getErrorMessage());
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 视频播放完毕
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// After playback ends the video area stops taking taps, and only the play button can start
		// it again.
		if (!mp.isPlaying()) {
			showVideoUI(HAS_STOP);
			rl_video.setClickable(false);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("发布教程");
		// Redraws all rows from the static fields on every resume, including returns from the
		// other course screens.
		initInfo();
		super.onResume();
	}

	/**
	 * 获取最新的达人状态(未使用)
	 */
	private void initExpert() {
		SanBoxService service = SanBoxService.getInstance();
		service.reqSelfUserInfo(ActivityCourseNew.this, token, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					GetSelfUserInfoModel getSelfUserInfoModel = Utils.wsConvertData(ret, GetSelfUserInfoModel.class);
					if (getSelfUserInfoModel.getExpert().equals("0")) {
						expert = "普通";
						rl_gold.setBackgroundColor(0xffcccccc);
						tv_need.setTextColor(0xff999999);
						tv_need.setText("所需金币");
						tv_gold.setText("成为达人后解锁");
					} else {
						expert = "达人";
						iv_jiesuo.setVisibility(View.GONE);
						tv_need.setTextColor(0xdd000000);
						tv_gold.setText("可选");
					}
				} else {
					Intent intent = new Intent(ActivityCourseNew.this, ActivityLogin.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("发布教程");
		super.onPause();
	}

	/**
	 * 根据对应的Activity的返回结果
	 */
	private void initInfo() {

		if (!"".equals(title)) {
			tv_titles.setText(title);
		} else {
			tv_titles.setText("需完善");
		}
		/**
		 * 普通还是达人在不同的状态下去设置这里的显示
		 */
		if (expert.equals("普通")) {
			tv_gold.setText("成为达人后解锁");
		} else if (expert.equals("达人")) {
			// "0", "null" and "" all count as no price and show "可选", which MyTextWatch then
			// replaces with the quota text.
			if (!price.equals("0") && !price.equals("null") && !price.equals("")) {
				tv_gold.setText(price);
			} else {
				tv_gold.setText("可选");
			}
		}

		if ((!"".equals(title)) && (!"".equals(intro))) {
			iv_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_icon_checked_15x15));
		} else {
			iv_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_icon_arrow_camera_6_11));
		}
		// Index i is stepped back after each removal so the element that shifted into slot i is
		// checked too: [a, empty, b] removes at 1, then checks b at 1.
		for (int i = 0; i < materials.size(); i++) {
			if (materials.get(i).getName().equals("") || materials.get(i).getRemark().equals("")) {
				materials.remove(i);
				i--;
			}
		}
		for (int i = 0; i < tools.size(); i++) {
			if (tools.get(i).getName().equals("") || tools.get(i).getRemark().equals("")) {
				tools.remove(i);
				i--;
			}
		}

		// The row reads "需完善" only when nothing at all is chosen, while its check mark requires
		// both a category and at least one effect.
		if (category == -1 && effects.size() <= 0 && materials.size() <= 0 && tools.size() <= 0) {
			tv_tool.setText("需完善");
		} else {
			if (isVideo) {
				tv_tool.setText(categoryName + "/" + effects.size() + "种能力");
			} else {
				tv_tool.setText(categoryName + "/" + effects.size() + "种能力 " + materials.size() + "种材料 " + tools.size()
						+ "种工具");
			}
		}
		if (category != -1 && effects.size() > 0) {// 分类和能力必选
			iv_tool.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_icon_checked_15x15));
		} else {
			iv_tool.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_icon_arrow_camera_6_11));
		}
		// Age codes 1, 2 and 3 map to the three ranges offered by showAgeBtn; any other non-zero
		// code shows an empty label.
		if (age != 0) {
			String time = "";
			switch (age) {
			case 1:
				time = "0~3岁";
				break;
			case 2:
				time = "3~6岁";
				break;
			case 3:
				time = "6岁以上";
				break;
			default:
				break;
			}
			tv_time.setText(time);
		} else {
			tv_time.setText("需完善");
		}
		if (age != 0) {
			iv_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_icon_checked_15x15));
		} else {
			iv_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_icon_arrow_camera_6_11));
		}
		if (steps.size() > 0) {
			tv_step.setText(steps.size() + "张图片");
			iv_step.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_icon_checked_15x15));
		} else {
			tv_step.setText("需完善");
			iv_step.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_icon_arrow_camera_6_11));
		}
		// A non-empty "fengmian" value different from the current local cover means a new cover is
		// waiting; both upload tasks clear the key when they end, so it is started only once.
		String fengmian = sharedPreferences.getString("fengmian", "");
		if (!"".equals(fengmian) && !fengmian.equals(imageUrl_d)) {
			imageUrl_d = sharedPreferences.getString("fengmian", "");
			tv_upload.setText("上传中");
			tv_upload.setVisibility(View.VISIBLE);
			if (cutImage != null) {
				iv_cover.setImageBitmap(cutImage);
				AsyncUpLaodCut asyncUpLaodCut = new AsyncUpLaodCut(cutImage);
				asyncUpLaodCut.execute();
			} else {
				imageLoader.displayImage("file://" + fengmian, iv_cover, options);
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(fengmian);
				asyncUpLaod.execute();
			}
		} else {
			// Without a new cover, a raised isSave flag is the only thing that saves a draft here.
			if (isSave) {
				createDraft(false);
			}
		}

		// 已有视频时显示为暂停状态
		if (isVideo) {
			// A known video, local or remote, is shown in the stopped state with its first frame.
			if (_videoPath != null || localvideoPath != null) {
				showVideoUI(HAS_STOP);
				videoView.seekTo(2);
			}
		}

	}

	/**
	 * 选择适合年龄
	 */
	private void showAgeBtn() {
		final AutoBtnPop pop = new AutoBtnPop(this);
		pop.create().addBtn("0~3岁", "3~6岁", "6岁以上").show();
		pop.setOnClickListener(new AutoBtnPop.OnClickListener() {

			@Override
			public void onOther(int postion) {
				// The button index is shifted by one so 0 stays the unset value: the second
				// button, index 1, gives age 2, shown as "3~6岁". onResume is called directly to
				// redraw the labels.
				age = postion + 1;
				pop.dismiss();
				onResume();
			}

			@Override
			public void onCencle() {
				pop.dismiss();
			}
		});
	}

	/**
	 * 视频教程功能
	 * 
	 */
	private void openVideo() {
		// Builds the recording session from the Contant limits and watermark settings, then opens
		// the recorder; its result returns to onActivityResult under RequestCode.RECORDE_SHOW.
		QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
		if (qupaiService == null) {
			SanBoxToast.makeText(this, "插件没有初始化，无法获取 QupaiService", 0, SanBoxToast.ToastView.type1).show();
		} else {
			VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()//
					.setOutputDurationLimit(Contant.DEFAULT_DURATION_LIMIT)//
					.setOutputVideoBitrate(Contant.DEFAULT_BITRATE)// 设置录制的视频码率
					.setHasImporter(true)// 导入视频入口是否显示
					.setWaterMarkPath(Contant.WATER_MARK_PATH)// 水印
					.setWaterMarkPosition(1)// 水印位置
					.setHasEditorPage(true)// 录制面板是否打开编辑面板
					.build();
			// 初始化
			qupaiService.initRecord(info);
			AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
			// 显示录制页面
			Boolean isGuideShow = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
			qupaiService.showRecordPage(this, RequestCode.RECORDE_SHOW, isGuideShow, new FailureCallback() {
				@Override
				public void onFailure(int i, String s) {
					Toast.makeText(ActivityCourseNew.this, "onFailure:" + s + "CODE" + i, Toast.LENGTH_LONG).show();
				}

			});
			sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result is checked by file existence rather than resultCode; a present file
		// becomes the local cover and is uploaded at once.
		if (requestCode == REQUESTCODE_CUT_IMG) {
			if (name != null && !name.equals("") && new File(name).exists()) {
				imageUrl_d = name;
				imageLoader.displayImage("file://" + name, iv_cover, options);
				tv_upload.setText("上传中");
				tv_upload.setVisibility(View.VISIBLE);
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(name);
				asyncUpLaod.execute();
			}
		} else {
			// Any other successful result is taken as a finished video recording.
			if (resultCode == RESULT_OK) { // 回调成功
				createPicChoose(data);
			}
		}

	}

	private String time;
	/**
	 * keyCode 键盘上面的按键值
	 * KeyEvent 封装了用户的操作 （操作种类，发生时间等等）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is consumed because true is always returned; only the back key acts,
		// through back().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return true;
	}

	/**
	 * 返回的键
	 */

	private void back() {
		// Asks for confirmation only while the video thumbnail picker still has content; otherwise
		// the screen closes at once.
		if (ll_videopic_choose != null && ll_videopic_choose.getChildCount() > 0) {
			SanBoxDialog.Builder builder = new SanBoxDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("退出将不保存教程");
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("退出", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.create().show();
		} else {
			finish();
		}
	}

	/**
	 * 当前视频界面状态: 没有视频, 播放中, 暂停
	 */
	private int videoStuts;

	/**
	 * The three states: no video shows the record icon and status text; playing shows only the
	 * video; stopped shows the video with the play button and makes the area clickable.
	 */
	private void showVideoUI(int videoStuts) {
		if (videoStuts == HASNOT) {
			videoView.setVisibility(View.GONE);
			iv_icon_paly_btn.setVisibility(View.GONE);
			iv_icon_paly.setVisibility(View.VISIBLE);
			tv_video_stuas.setVisibility(View.VISIBLE);
		}
		if (videoStuts == HAS_START) {
			videoView.setVisibility(View.VISIBLE);
			iv_icon_paly_btn.setVisibility(View.GONE);
			iv_icon_paly.setVisibility(View.GONE);
			tv_video_stuas.setVisibility(View.GONE);
		}
		if (videoStuts == HAS_STOP) {
			videoView.setVisibility(View.VISIBLE);
			iv_icon_paly_btn.setVisibility(View.VISIBLE);
			iv_icon_paly.setVisibility(View.GONE);
			tv_video_stuas.setVisibility(View.GONE);
			rl_video.setClickable(true);
		}
		this.videoStuts = videoStuts;
	}

	/**
	 * 拍摄成功回调后调出选择图片的界面
	 * 
	 * @param data
	 */
	private void createPicChoose(final Intent data) {
		// Builds the thumbnail picker from the recording result; position starts at 0 to match the
		// first thumbnail shown in the large image.
		position = 0;
		final BitmapUtils bitmapUtils = new BitmapUtils(this);
		final RecordResult result = new RecordResult(data);
		String[] thum = result.getThumbnail();
		if (ll_videopic_choose == null) {
			ll_videopic_choose = (LinearLayout) findViewById(R.id.ll_videopic_choose);
		}

		ll_videopic_choose.removeAllViews();
		View view = LayoutInflater.from(this).inflate(R.layout.video_pic_choose, null);
		ll_videopic_choose.addView(view);

		// 拦截点击, 不穿透到下层
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		TextView textView = (TextView) view.findViewById(R.id.tv_true);
		final ImageView imageView = (ImageView) view.findViewById(R.id.iv_fm);
		bitmapUtils.display(imageView, thum[0]);

		Gallery gallery = (Gallery) view.findViewById(R.id.gallery);
		// Tapping a gallery item shows that thumbnail and stores its index in the activity's
		// position field.
		ImageAdapter imageAdapter = new ImageAdapter(this, Arrays.asList(thum));
		gallery.setAdapter(imageAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bitmapUtils.display(imageView, result.getThumbnail()[position]);
				ActivityCourseNew.this.position = position;
			}
		});

		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the chosen index, then empties the picker, so back() no longer asks before
				// closing.
				upLoadVideo(result, data, position);
				ll_videopic_choose.removeAllViews();
			}
		});

	}

	/**
	 * 将视频封面选取回调之后，进行上传等操作
	 * 
	 * @param result
	 *            返回的参数
	 * @param data,用于删除草稿
	 * @param position
	 *            拍摄中选取的第几个作为封面
	 */
	private void upLoadVideo(RecordResult result, Intent data, int position) {
		// Moves the recording and the chosen thumbnail to the fixed Contant paths; if the move
		// fails, the files are used where the recorder left them.
		boolean isCopyOk = false;
		String videoPath = result.getPath();
		String[] thum = result.getThumbnail();
		Log.v("QPSDK", "视频地址------------>视频路径:" + videoPath + "图片路径:" + thum[0]);
		// 移动视频和封面
		try {
			Files.move(new File(videoPath), new File(Contant.VIDEOPATH));
			Files.move(new File(thum[position]), new File(Contant.THUMBPATH));
			isCopyOk = true;
			Log.v("QPSDK", "视频拷贝地址------------>视频路径:" + Contant.VIDEOPATH + "图片路径:" + Contant.THUMBPATH);
		} catch (IOException e) {
			SanBoxToast.makeText(this, "拷贝失败", 0, SanBoxToast.ToastView.type1).show();
			e.printStackTrace();
		}
		// 判断拷贝是否成功
		if (isCopyOk) {
			QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
			// The recorder's draft is deleted only after both files were moved out.
			qupaiService.deleteDraft(getApplicationContext(), data);
			localvideoPath = Contant.VIDEOPATH;
			_videoImgPath = Contant.THUMBPATH;
		} else {
			localvideoPath = videoPath;
			_videoImgPath = thum[position];
		}
		// 本地先开始播放
		if (localvideoPath != null) {
			videoView.setVideoPath(localvideoPath);
			showVideoUI(HAS_STOP);
			videoView.seekTo(2);
			tv_video_stuas.setVisibility(View.GONE);
			Log.v("QPSDK", "videoView路径装载完毕");
			// 1.先显示进度

			ll_progress.setVisibility(View.VISIBLE);
			// 2.视频上传: the new recording is not uploaded yet, so an earlier video's url is
			// dropped until its upload ends.
			isUploadOk = false;
			_videoPath = null;
			SanBoxService SBService = SanBoxService.getInstance();
			// A server upload token is requested first; the video is then uploaded under a key
			// built from the current milliseconds plus ".mp4".
			SBService.reqQnVideoUpToken(this, new RequestCallback() {
				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						String token = (String) ret.getData().get("upToken");// 七牛token
						UploadManager uploadManager = new UploadManager();
						File data = new File(localvideoPath); // 上传视频地址
						String key = System.currentTimeMillis() + ".mp4"; // 获得key
						uploadManager.put(data, key, token, new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info, JSONObject res) {
								Log.v("QN", key + ",\r\n " + info + ",\r\n " + res);
								// isUploadOk and _videoPath are set here once the upload
								// succeeds. createCourse waits for both before it will post a
								// video course.
								if (info.isOK()) {
									_videoPath = "http://video-cdn.example/" + key; // 视频路径
									isUploadOk = true;
								}
								// The progress bar is hidden on both outcomes; a failed upload
								// leaves isUploadOk false, so createCourse will not post.
								ll_progress.setVisibility(View.GONE);
							}
						}, new UploadOptions(null, null, false, new UpProgressHandler() {
							public void progress(String key, double percent) {
								Log.i("QN", key + ": " + percent);
							}
						}, null));
					}
				}
			});

			// 3.上传封面

			AsyncUpLaod asyncUpLaod = new AsyncUpLaod(_videoImgPath);
			asyncUpLaod.execute();
		}
	}

	/**
	 * 是否需要显示视频使用提示
	 */
	private void isNeedVideoTip() {

		// Both runnables act only until the tip has been closed once: after 300 ms the page
		// scrolls to the bottom, and after 1000 ms the tip is anchored on the gold row.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!SharedPreferenceUtils.getVideoTip(ActivityCourseNew.this)) { // 如果已经显示过一次了,就不再显示了
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		}, 300);
		rl_gold.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!SharedPreferenceUtils.getVideoTip(ActivityCourseNew.this)) {
					TipPop tipPop = new TipPop(ActivityCourseNew.this, TipPop.VIDEO_TIP);
					tipPop.setCloseCallBack(new TipPop.CloseCallBack() {
						@Override
						public void dismiss() {
							// Closing the tip stores the flag, so neither runnable acts on later
							// visits.
							SharedPreferenceUtils.addVideoTip(ActivityCourseNew.this, true);
						}
					});
					tipPop.init(rl_gold);
				}
			}
		}, 1000);
	}

	/**
	 * 异步压缩并上传图片
	 * 
	 */
	private class AsyncUpLaod extends AsyncTask<String, Void, String> {

		/**
		 * Local image path to compress and upload, fixed at construction.
		 */
		private String name;

		public AsyncUpLaod(String name) {
			this.name = name;
		}

		@Override
		protected String doInBackground(String... params) {
			upLoadPhoto = null;
			try {
				// Runs off the main thread; the server reply is parsed as JSON into upLoadPhoto,
				// and any exception leaves the slot null.
				String reslut = PictureUtil.compressImageAndUpload(url_upload, name, 960, 0, 80);
				JSONObject object = new JSONObject(reslut);
				upLoadPhoto = new ModelUpLoadPhoto();
				upLoadPhoto.setName(HttpClientUtils.parseJSONString(object, "name"));
				upLoadPhoto.setOriginalName(HttpClientUtils.parseJSONString(object, "originalName"));
				upLoadPhoto.setUrl(HttpClientUtils.parseJSONString(object, "url"));
				upLoadPhoto.setSize(HttpClientUtils.parseJSONInt(object, "size"));
				upLoadPhoto.setType(HttpClientUtils.parseJSONString(object, "type"));
				upLoadPhoto.setState(HttpClientUtils.parseJSONString(object, "state"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread: a non-empty URL becomes imageUrl and is saved in a draft;
			// anything else marks the upload failed.
			if (upLoadPhoto != null && upLoadPhoto.getUrl() != null && !upLoadPhoto.getUrl().equals("")) {
				imageUrl = upLoadPhoto.getUrl();
				tv_upload.setText("上传成功");
				tv_upload.setVisibility(View.VISIBLE);
				createDraft(false);
			} else {
				tv_upload.setText("上传失败");
				tv_upload.setVisibility(View.VISIBLE);
			}
			// The "fengmian" key is cleared on both outcomes, so initInfo does not start the same
			// upload again.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("fengmian", "");
			editor.commit();
		}
	}

	/**
	 * 异步上传裁剪后的图片
	 * 
	 */
	private class AsyncUpLaodCut extends AsyncTask<String, Void, String> {

		private Bitmap bitmap;

		public AsyncUpLaodCut(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		protected String doInBackground(String... params) {
			upLoadPhoto = null;
			try {
				// Uploads the bitmap itself with the same JSON reply handling as AsyncUpLaod.
				JSONObject object = new JSONObject(PictureUtil.cutphotoAndUpload(url_upload, bitmap, 80));
				upLoadPhoto = new ModelUpLoadPhoto();
				upLoadPhoto.setName(HttpClientUtils.parseJSONString(object, "name"));
				upLoadPhoto.setOriginalName(HttpClientUtils.parseJSONString(object, "originalName"));
				upLoadPhoto.setUrl(HttpClientUtils.parseJSONString(object, "url"));
				upLoadPhoto.setSize(HttpClientUtils.parseJSONInt(object, "size"));
				upLoadPhoto.setType(HttpClientUtils.parseJSONString(object, "type"));
				upLoadPhoto.setState(HttpClientUtils.parseJSONString(object, "state"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (upLoadPhoto != null) {
				if (upLoadPhoto.getUrl() != null && !upLoadPhoto.getUrl().equals("")) {
					imageUrl = upLoadPhoto.getUrl();
					tv_upload.setText("上传成功");
					tv_upload.setVisibility(View.VISIBLE);
					createDraft(false);
				} else {
					tv_upload.setText("上传失败");
					tv_upload.setVisibility(View.VISIBLE);
				}
			} else {
				tv_upload.setText("上传失败");
				tv_upload.setVisibility(View.VISIBLE);
			}
			// The bitmap is released and the key cleared whatever the outcome, so the next
			// initInfo takes the file path branch or does nothing.
			cutImage = null;
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("fengmian", "");
			editor.commit();
		}
	}

	/**
	 * 获取今日金币教程剩余发布次数的提示文字
	 * 
	 * @return
	 */
	public String getStr_Gold() {
		// A new day resets the count to 2; otherwise the stored count for the current user is
		// used. Zero also greys the gold row.
		if (isClearReleaseCache()) {
			num_release = 2;
		} else {
			Integer userId = SharedPreferenceUtils.getUserId(getApplicationContext());
			num_release = SharedPreferenceUtils.getNum_Release(getApplicationContext(), userId);
		}
		String str_gold;
		if (num_release == 0) {
			str_gold = "今日已发完金币教程，请明日继续~";
			rl_gold.setBackgroundColor(0xffcccccc);
			tv_need.setTextColor(0xff999999);
		} else {
			// Both texts contain "教程", which createCourse reads as no price chosen.
			str_gold = "今日还能发布" + num_release + "篇金币教程(可选)";
		}
		return str_gold;
	}

	/**
	 * 新的一天重置达人金币教程的发布次数
	 * 
	 * @return
	 */
	private boolean isClearReleaseCache() {
		// A stored time of 0 counts as first use. Days are compared as yyyy-MM-dd strings, so a
		// time cached at 23:50 and a check at 00:10 the next day differ and the count returns to
		// 2.
		long cacheTime = SharedPreferenceUtils.getCacheTime_Release(getApplicationContext());
		if (cacheTime == 0) {
			SharedPreferenceUtils.addCacheTime_Release(getApplicationContext(), System.currentTimeMillis());
			Integer userId = SharedPreferenceUtils.getUserId(getApplicationContext());
			SharedPreferenceUtils.addNum_Release(getApplicationContext(), userId, 2);
			num_release = 2;
			return true;
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = format.format(System.currentTimeMillis());
			String cacheDate = format.format(cacheTime);
			if (!currentDate.equals(cacheDate)) {
				SharedPreferenceUtils.addCacheTime_Release(getApplicationContext(), System.currentTimeMillis());
				Integer userId = SharedPreferenceUtils.getUserId(getApplicationContext());
				SharedPreferenceUtils.addNum_Release(getApplicationContext(), userId, 2);
				num_release = 2;
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 金币显示为"可选"时换成剩余发布次数的提示
	 *
	 */
	class MyTextWatch implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// setText here fires the watcher again, but the new text is no longer "可选", so the
			// swap happens once.
			if (tv_gold.getText().toString().equals("可选")) {
				tv_gold.setText(getStr_Gold());
			}
		}

	}

}
