/*
 * Edits the step list of a course being created, held in the shared ActivityCourseNew.steps list,
 * and uploads each step's picture in the background. The user can add a step at the end, insert
 * one after a given step, replace, rotate or crop a step's picture, or delete a step. The activity
 * field records which of these started the pending picture pick, and stepNum records which step it
 * targets; onActivityResult (camera) and onResume (gallery or crop) both branch on them.
 * AsyncUpLaod uploads from a file path and AsyncUpLaodCut uploads from a bitmap, and each writes
 * the server url and an upload status string back to its step. Confirming finishes only when no
 * step is still marked as uploading, while leaving through back() restores the list as it was on
 * entry.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCourseStep;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.model.ModelUpLoadPhoto;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.PictureUtil;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the adapter's callbacks: OnStepClick opens the picture panel for an existing step,
 * and OnAddStepClick opens the source chooser to insert a step after one.
 */
public class ActivityCourseStep extends ActivityFrame implements
		AdapterCourseStep.OnStepClickListener {

	private TextView tv_back;
	private TextView tv_title;// 中央标题
	private TextView tv_top_right;// 右边按钮
	private ListView lv_step;
	private LinearLayout ll_no_step, ll_photo;
	private ImageView iv_add_step, iv_paixu, iv_close;
	private RelativeLayout rl_ptoto, rl_step, rl_zhezhao;
	private SharedPreferences sharedPreferences;
	private AdapterCourseStep adapterCourseStep;
	private List<ModelStep> modelSteps;
	private Animation slide_bottom;
	private Button btn_Gallery, btn_Photograph, btn_close;
	/**
	 * Stays -1 until an adapter callback sets it; it is sent to the gallery screen only when it is
	 * not -1.
	 */
	private int stepNum = -1;
	/**
	 * 0 when a new step is being added or inserted and 1 when an existing step's picture is
	 * replaced; it is passed to the gallery screen as "type".
	 */
	private int type = 1;// 传给相册页面的选择类型
	/**
	 * Path the camera is told to write to; onActivityResult acts only if a file exists there.
	 */
	private String name;
	private Bitmap bitmap = null;
	private LinearLayout ly_cut, ly_del,ly_rot;
	private ImageView iv_photo;
	/**
	 * Static and shared. rotPhoto sets it, onResume and the panel taps upload it when non-null,
	 * and AsyncUpLaodCut.onPostExecute resets it to null.
	 */
	public static Bitmap cutBitmap = null;
	/**
	 * Source for rotPhoto; OnStepClick fills it from the step's cut image or by decoding its local
	 * file.
	 */
	public static Bitmap rotBitmap = null;
	/**
	 * "step" appends a step, "ActivityCourse" replaces the picture of step stepNum, and
	 * "ActivityCourseStep" inserts after stepNum. While it is empty, onActivityResult and onResume
	 * start no upload.
	 */
	private String activity = "";
	private String url = "";
	/**
	 * Step opened by OnStepClick; ly_del removes this object and rotPhoto writes its cut image.
	 */
	private ModelStep step;
	private String url_upload = SanBoxUrl.Url + "/gimg/upload?";
	/**
	 * Set by a rotation; the next tap on iv_photo uploads the rotated bitmap once and clears it.
	 */
	private boolean isTouch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_step);
		// initView must run first, because bindData and bindListener use the views it looks up.
		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		tv_top_right.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		iv_add_step.setOnClickListener(this);
		btn_Gallery.setOnClickListener(this);
		btn_Photograph.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_paixu.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		rl_step.setOnClickListener(this);
		rl_zhezhao.setOnClickListener(this);
		ly_cut.setOnClickListener(this);
		ly_del.setOnClickListener(this);
		ly_rot.setOnClickListener(this);

	}

	private void bindData() {
		// The "isfirst" flag stored here drives the one-time guide overlay in onResume.
		sharedPreferences = getSharedPreferences("SanBox",
				Context.MODE_APPEND);
		// Snapshot of the steps as they were on entry; back() restores it when the user leaves
		// without saving. Each step is copied, since the edits below change the steps themselves.
		modelSteps = new ArrayList<ModelStep>();
		if (ActivityCourseNew.steps != null
				&& ActivityCourseNew.steps.size() != 0) {
			for (ModelStep s : ActivityCourseNew.steps) {
				modelSteps.add(new ModelStep(s.getTitle(), s.getIntro(), s.getImgurl(),
						s.getAudiourl(), s.getVideourl(), s.getUpload(), s.getUrl(),
						s.getCutimage()));
			}
		}

		// Creates the shared list when it is absent, so later code can call size() and add() on it
		// without null checks. The adapter holds this same list, so changes show after
		// notifyDataSetChanged.
		if (ActivityCourseNew.steps != null) {
			adapterCourseStep = new AdapterCourseStep(this, ActivityCourseNew.steps);
		} else {
			ActivityCourseNew.steps = new ArrayList<ModelStep>();
			adapterCourseStep = new AdapterCourseStep(this, ActivityCourseNew.steps);
		}
		lv_step.setAdapter(adapterCourseStep);
		adapterCourseStep.setOnStepClickListener(this);
		lv_step.setDividerHeight(0);
		tv_title.setText("制作步骤");
		tv_top_right.setText("确定");
		// Played on ll_photo each time the picture-source chooser opens.
		slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);

	}

	private void initView() {
		rl_zhezhao = (RelativeLayout) findViewById(R.id.rl_zhezhao);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		int width = Utils.getScreenWidthPx(this);
		// Sizes the preview at a 540:730 ratio of the screen width; for example, a 1080 px screen
		// gives 1080*730/540 = 1460 px. Multiplying first keeps the integer division from
		// truncating early.
		int height = width * 730 / 540;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_photo
				.getLayoutParams();
		params.width = width;
		params.height = height;
		iv_photo.setLayoutParams(params);
		rl_step = (RelativeLayout) findViewById(R.id.rl_step);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		rl_ptoto = (RelativeLayout) findViewById(R.id.rl_ptoto);
		btn_Gallery = (Button) findViewById(R.id.btn_Gallery);
		btn_Photograph = (Button) findViewById(R.id.btn_Photograph);
		btn_close = (Button) findViewById(R.id.btn_close);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		lv_step = (ListView) findViewById(R.id.lv_step);
		ll_no_step = (LinearLayout) findViewById(R.id.ll_no_step);
		iv_add_step = (ImageView) findViewById(R.id.iv_add_step);
		iv_paixu = (ImageView) findViewById(R.id.iv_paixu);
		ly_cut = (LinearLayout) findViewById(R.id.ly_cut);
		ly_del = (LinearLayout) findViewById(R.id.ly_del);
		ly_rot = (LinearLayout)findViewById(R.id.ly_rot);
	}

	// 相机返回后调用方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached for any result, including a cancelled capture; the list changes only if the
		// camera wrote the file. Gallery picks are started without a result and are handled in
		// onResume.
		if (name != null && !name.equals("") && new File(name).exists()) {
			// The new step's title is its index as text; with 3 steps, the new one is titled "3"
			// and uploaded at index 3.
			if ("step".equals(activity)) {
				ActivityCourseNew.steps.add(new ModelStep(ActivityCourseNew.steps.size()
						+ "", "", name, "", "", "正在上传", "", null));
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(name, ActivityCourseNew.steps
						.size() - 1);
				asyncUpLaod.execute();
			} else if ("ActivityCourse".equals(activity)) {
				ActivityCourseNew.steps.get(stepNum).setImgurl(name);
				ActivityCourseNew.steps.get(stepNum).setUpload("正在上传");
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(name, stepNum);
				asyncUpLaod.execute();
			} else if ("ActivityCourseStep".equals(activity)) {
				List<ModelStep> modelSteps = new ArrayList<ModelStep>();
				modelSteps.addAll(ActivityCourseNew.steps);
				ActivityCourseNew.steps.clear();
				for (int i = 0; i < stepNum + 1; i++) {
					ActivityCourseNew.steps.add(modelSteps.get(i));
				}
				ActivityCourseNew.steps.add(new ModelStep(ActivityCourseNew.steps.size()
						+ "", "", name, "", "", "正在上传", "", null));
				for (int i = stepNum + 1; i < modelSteps.size(); i++) {
					ActivityCourseNew.steps.add(modelSteps.get(i));
				}
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(name, stepNum + 1);
				asyncUpLaod.execute();
			}
		}
		// Runs on every return, so rows refresh even when no branch matched.
		adapterCourseStep.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// On the first visit the guide overlay hides both the list and the empty view; the flag is
		// committed at once so the overlay shows only once.
		if (sharedPreferences.getBoolean("isfirst", true)) {
			rl_zhezhao.setVisibility(View.VISIBLE);
			ll_no_step.setVisibility(View.GONE);
			lv_step.setVisibility(View.GONE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isfirst", false);
			editor.commit();
		} else {
			rl_zhezhao.setVisibility(View.GONE);
			if (ActivityCourseNew.steps.size() > 0) {
				ll_no_step.setVisibility(View.GONE);
				lv_step.setVisibility(View.VISIBLE);
			} else {
				ll_no_step.setVisibility(View.VISIBLE);
				lv_step.setVisibility(View.GONE);
			}
		}
		// The reorder button, which opens ActivityStep, is shown only when there are steps to
		// reorder.
		if (ActivityCourseNew.steps.size() > 0) {
			iv_paixu.setVisibility(View.VISIBLE);
		} else {
			iv_paixu.setVisibility(View.GONE);
		}
		// When returning from the gallery, this starts the upload chain at the first step that has
		// no server url yet. AsyncUpLaod.onPostExecute carries it on to later steps, so nothing
		// starts while a step is still uploading (a photo just taken, or a running chain).
		if ("step".equals(activity)) {
			int first = 0;
			boolean uploading = false;
			for (int i = 0; i < ActivityCourseNew.steps.size(); i++) {
				if ("正在上传".equals(ActivityCourseNew.steps.get(i).getUpload())) {
					uploading = true;
				}
			}
			while (first < ActivityCourseNew.steps.size()
					&& ActivityCourseNew.steps.get(first).getUrl() != null
					&& !ActivityCourseNew.steps.get(first).getUrl().equals("")) {
				first++;
			}
			if (!uploading && ActivityCourseNew.steps.size() > first) {
				ActivityCourseNew.steps.get(first).setUpload("正在上传");
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(ActivityCourseNew.steps.get(first)
						.getImgurl(), first);
				asyncUpLaod.execute();
			}
		} else if ("ActivityCourse".equals(activity)) {
			// Back from the gallery or crop screen after editing one step: a pending cutBitmap is
			// uploaded in preference to the step's local path. The size check guards the index.
			rl_step.setVisibility(View.GONE);
			if (ActivityCourseNew.steps.size() > stepNum) {
				ActivityCourseNew.steps.get(stepNum).setUpload("正在上传");
				if (cutBitmap != null) {
					ActivityCourseNew.steps.get(stepNum).setCutimage(cutBitmap);
					AsyncUpLaodCut asyncUpLaodCut = new AsyncUpLaodCut(cutBitmap,
							stepNum);
					asyncUpLaodCut.execute();
				} else {
					AsyncUpLaod asyncUpLaod = new AsyncUpLaod(ActivityCourseNew.steps
							.get(stepNum).getImgurl(), stepNum);
					asyncUpLaod.execute();
				}
			}
		} else if ("ActivityCourseStep".equals(activity)) {
			// Insert mode: uploads the picture of the step just after stepNum, if the list reaches
			// that far.
			if (ActivityCourseNew.steps.size() > stepNum + 1) {
				ActivityCourseNew.steps.get(stepNum + 1).setUpload("正在上传");
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(ActivityCourseNew.steps
						.get(stepNum + 1).getImgurl(), stepNum + 1);
				asyncUpLaod.execute();
			}
		}
		adapterCourseStep.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Rebinds only the row at position, and only if it is on screen, by passing its existing child
	 * view to getView. For example, with visible rows 4..9 and position 6, child 2 is used;
	 * off-screen rows are rebound when scrolled into view.
	 */
	private void updateSingleRow(ListView listView, int position,
			Adapter adapter) {
		if (listView != null) {
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();
			for (int i = start; i <= end; i++)
				if (i == position) {
					View view = listView.getChildAt(i - start);
					adapter.getView(i, view, listView);
					break;
				}
		}
	}

	// 监听返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the step picture panel; otherwise it asks before discarding. Returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rl_step.getVisibility() == View.VISIBLE) {
				rl_step.setVisibility(View.GONE);
			} else {
				back();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
		// After a rotation, uploads the rotated bitmap for stepNum and marks that step as
		// uploading before the panel closes.
		case R.id.iv_photo:
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (isTouch) {
				isTouch =false;
				ActivityCourseNew.steps.get(stepNum).setUpload("正在上传");
				adapterCourseStep.notifyDataSetChanged();
				AsyncUpLaodCut asyncUpLaodCut = new AsyncUpLaodCut(cutBitmap,
						stepNum);
				asyncUpLaodCut.execute();
			}
			rl_step.setVisibility(View.GONE);
			break;
		// Tapping the panel outside the photo uploads any pending cutBitmap whether or not isTouch
		// is set.
		case R.id.rl_step:
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (cutBitmap != null) {
				ActivityCourseNew.steps.get(stepNum).setUpload("正在上传");
				adapterCourseStep.notifyDataSetChanged();
				AsyncUpLaodCut asyncUpLaodCut = new AsyncUpLaodCut(cutBitmap,
						stepNum);
				asyncUpLaodCut.execute();
			}
			rl_step.setVisibility(View.GONE);
			break;
		case R.id.iv_paixu:
			openActivity(this, ActivityStep.class);
			break;
		// Started without a result, so the picked picture is handled in onResume using the
		// activity mode set before this tap.
		case R.id.btn_Gallery:
			Intent intent = new Intent(this, ActivityFolder.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putString("activity", activity);
			if (stepNum != -1) {
				bundle.putInt("num", stepNum);
			}
			intent.putExtras(bundle);
			this.startActivity(intent);
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_Photograph:
			// The capture file is "sanbox" plus a yyyyMMddHHmmss timestamp in the root of external
			// storage; name keeps the path for onActivityResult.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String date = sDateFormat.format(new Date());
			Intent imageCaptureIntent = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			name = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			name = name + "/sanbox" + date + ".jpg";
			Uri imageUri = Uri.fromFile(new File(name));
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(imageCaptureIntent, 0);
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.tv_back:
			back();
			break;
		case R.id.iv_add_step:
			// Append mode: onResume then uploads from the first step without a server url.
			type = 0;
			activity = "step";
			rl_ptoto.setVisibility(View.VISIBLE);
			ll_photo.startAnimation(slide_bottom);
			break;
		case R.id.ly_cut:
			// Hands the step's local path to the crop screen.
			Intent intents = new Intent(this, ClipPictureActivity.class);
			intents.putExtra("url", url);
			intents.putExtra("rotBitmap", "rotBitmap");
			startActivity(intents);
			break;
		case R.id.ly_rot:
			isTouch = true;
			rotPhoto();
			break;
		case R.id.ly_del:
			// Removes the object opened by OnStepClick; an upload still running for it finds no
			// index and leaves the list unchanged.
			ActivityCourseNew.steps.remove(step);
			adapterCourseStep.notifyDataSetChanged();
			rl_step.setVisibility(View.GONE);
			if (ActivityCourseNew.steps.size() == 0) {
				ll_no_step.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_zhezhao:
			rl_zhezhao.setVisibility(View.GONE);
			if (ActivityCourseNew.steps.size() > 0) {
				ll_no_step.setVisibility(View.GONE);
				lv_step.setVisibility(View.VISIBLE);
			} else {
				ll_no_step.setVisibility(View.VISIBLE);
				lv_step.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_top_right:// 点击确定
			// Confirm is allowed only when no step carries the uploading status; isSave tells
			// ActivityCourseNew to keep the list.
			boolean isUpLoad = true;
			for (int i = 0; i < ActivityCourseNew.steps.size(); i++) {
				if (ActivityCourseNew.steps.get(i).getUpload().equals("正在上传")) {
					isUpLoad = false;
					break;
				}
			}
			if (isUpLoad) {
				ActivityCourseNew.isSave = true;
				finish();
			} else {
				showMsg("正在上传图片,请稍等!");
			}

			break;
		default:
			break;
		}
		super.onClick(v);
	}

	// adapter回调方法
	@Override
	public void OnStepClick(int pos) {
		// Chooses the preview in order: the step's cut image, then its server url, else blank.
		stepNum = pos;
		type = 1;
		activity = "ActivityCourse";
		step = ActivityCourseNew.steps.get(pos);
		url = ActivityCourseNew.steps.get(pos).getImgurl();
		if (step.getCutimage() != null) {
			iv_photo.setImageBitmap(step.getCutimage());
		} else if (!ActivityCourseNew.steps.get(pos).getUrl().equals("")) {
			Utils.loadImageEX(ActivityCourseNew.steps.get(pos).getUrl(),
					iv_photo);
		} else {
			iv_photo.setImageBitmap(null);
		}
		rl_step.setVisibility(View.VISIBLE);
		// If decoding runs out of memory, rotBitmap stays null and rotate does nothing for this
		// step.
		rotBitmap = null;
		if(step.getCutimage() != null){
			rotBitmap = step.getCutimage();
		}else if (step.getImgurl() != null) {
			try {
				rotBitmap = BitmapFactory.decodeFile(step.getImgurl());
			} catch (OutOfMemoryError e) {

			}
		}
	}

	// adapter回调方法
	@Override
	public void OnAddStepClick(int pos) {
		// Insert mode: the new picture goes right after step pos.
		stepNum = pos;
		type = 0;
		activity = "ActivityCourseStep";
		rl_ptoto.setVisibility(View.VISIBLE);
		ll_photo.startAnimation(slide_bottom);
	}

	/**
	 * Returns true only when v is an EditText and the touch lies outside its window bounds.
	 * Because the comparisons are strict, a touch exactly on an edge also counts as outside.
	 */
	public boolean isClickEt(View v, MotionEvent event) {
		boolean flag = false;
		if (v != null && (v instanceof EditText)) {
			int l[] = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
			} else {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press outside the focused text field, hides the soft keyboard and then dispatches
		// as usual. Other actions go to the window first and fall back to onTouchEvent, the same
		// order the framework uses.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isClickEt(v, ev)) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (manager != null) {
					manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);

	}

	// 返回方法
	private void back() {
		// Cancel keeps editing. Exit refills the shared list in place from the entry snapshot, so
		// the adapter and ActivityCourseNew see the restored steps, then finishes.
		SanBoxDialog.Builder builder = new SanBoxDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("退出将不保存制作步骤");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ActivityCourseNew.steps.clear();
				ActivityCourseNew.steps.addAll(modelSteps);
				finish();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// ----------------------- 上传方法
	private class AsyncUpLaod extends AsyncTask<String, Void, String> {

		private String name;
		private int pos;
		/**
		 * Keeps the step object so onPostExecute can find its current index after inserts or
		 * deletes have shifted it. pos is used only as a fallback.
		 */
		private ModelStep target;
		ModelUpLoadPhoto upLoadPhoto;

		public AsyncUpLaod(String name, int pos) {
			super();
			this.name = name;
			this.pos = pos;
			this.target = ActivityCourseNew.steps.get(pos);
		}
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			// Exceptions are only logged; onPostExecute then judges success solely by whether
			// upLoadPhoto holds a non-empty url.
			upLoadPhoto = new ModelUpLoadPhoto();
			try {
				JSONObject jsonObject = new JSONObject(
						PictureUtil.compressImageAndUpload(url_upload, name,
								960, 0, 80));
				upLoadPhoto.setName(HttpClientUtils.parseJSONString(jsonObject,
						"name"));
				upLoadPhoto.setOriginalName(HttpClientUtils.parseJSONString(
						jsonObject, "originalName"));
				upLoadPhoto.setUrl(HttpClientUtils.parseJSONString(jsonObject,
						"url"));
				upLoadPhoto.setSize(HttpClientUtils.parseJSONInt(jsonObject,
						"size"));
				upLoadPhoto.setType(HttpClientUtils.parseJSONString(jsonObject,
						"type"));
				upLoadPhoto.setState(HttpClientUtils.parseJSONString(jsonObject,
						"state"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Looks the step up again, because the list may have changed while the upload ran.
			int cur = ActivityCourseNew.steps.indexOf(target);
			if (cur >= 0) {
				pos = cur;
			}
			if (upLoadPhoto.getUrl() != null && !upLoadPhoto.getUrl().equals("")) {
				// Skips the update when the step is no longer in the list, since steps can be
				// deleted while the upload runs.
				if (cur >= 0) {
					ActivityCourseNew.steps.get(pos).setUrl(upLoadPhoto.getUrl());
					ActivityCourseNew.steps.get(pos).setUpload("上传成功");
				}
			} else {
				if (cur >= 0) {
					ActivityCourseNew.steps.get(pos).setUpload("上传失败");
				}
			}
			updateSingleRow(lv_step, pos, adapterCourseStep);
			// In "step" mode each finished upload starts the next index, so a run walks to the end
			// of the list one upload at a time. In insert mode the chain continues only to a next
			// step that has a local path and no server url, and without marking it as uploading.
			if ("step".equals(activity)) {
				if (ActivityCourseNew.steps.size() > pos + 1) {
					ActivityCourseNew.steps.get(pos + 1).setUpload("正在上传");
					AsyncUpLaod asyncUpLaod = new AsyncUpLaod(
							ActivityCourseNew.steps.get(pos + 1).getImgurl(), pos + 1);
					asyncUpLaod.execute();
				}
			} else if ("ActivityCourseStep".equals(activity)) {
				if (ActivityCourseNew.steps.size() > pos + 1
						&& !ActivityCourseNew.steps.get(pos + 1).getImgurl().equals("")) {
					if (ActivityCourseNew.steps.get(pos + 1).getUrl().equals("")) {
						AsyncUpLaod asyncUpLaod = new AsyncUpLaod(
								ActivityCourseNew.steps.get(pos + 1).getImgurl(), pos + 1);
						asyncUpLaod.execute();
					}
				}
			}
		}
	}

	/**
	 * Bitmap counterpart of AsyncUpLaod, used for rotated or cut pictures; a null bitmap sends no
	 * request.
	 */
	private class AsyncUpLaodCut extends AsyncTask<String, Void, String> {

		private Bitmap bitmap;
		private int pos;
		private ModelStep target;
		ModelUpLoadPhoto upLoadPhoto;

		public AsyncUpLaodCut(Bitmap bitmap, int pos) {
			super();
			this.bitmap = bitmap;
			this.pos = pos;
			this.target = ActivityCourseNew.steps.get(pos);
		}
		@Override
		protected String doInBackground(String... params) {
			upLoadPhoto = new ModelUpLoadPhoto();
			try {
				if (bitmap != null) {
					JSONObject jsonObject = new JSONObject(PictureUtil
							.cutphotoAndUpload(url_upload, bitmap, 80));
					upLoadPhoto.setName(HttpClientUtils.parseJSONString(
							jsonObject, "name"));
					upLoadPhoto.setOriginalName(HttpClientUtils.parseJSONString(
							jsonObject, "originalName"));
					upLoadPhoto.setUrl(HttpClientUtils.parseJSONString(
							jsonObject, "url"));
					upLoadPhoto.setSize(HttpClientUtils.parseJSONInt(jsonObject,
							"size"));
					upLoadPhoto.setType(HttpClientUtils.parseJSONString(
							jsonObject, "type"));
					upLoadPhoto.setState(HttpClientUtils.parseJSONString(
							jsonObject, "state"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			int cur = ActivityCourseNew.steps.indexOf(target);
			if (cur >= 0) {
				pos = cur;
			}
			if (upLoadPhoto.getUrl() != null && !upLoadPhoto.getUrl().equals("")) {
				// Like AsyncUpLaod, this skips the update when the step is no longer in the
				// list when the upload ends.
				if (cur >= 0) {
					ActivityCourseNew.steps.get(pos).setUrl(upLoadPhoto.getUrl());
					ActivityCourseNew.steps.get(pos).setUpload("上传成功");
				}
			} else {
				if (cur >= 0) {
					ActivityCourseNew.steps.get(pos).setUpload("上传失败");
				}
			}
			// Clears the shared bitmap so a later onResume or panel tap does not upload it again.
			cutBitmap = null;
			updateSingleRow(lv_step, pos, adapterCourseStep);
		}
	}
	/**
	 * Each call turns the picture 90 degrees clockwise with filtering, swapping its sides; for
	 * example, 540x730 becomes 730x540. The result becomes rotBitmap, cutBitmap and the step's cut
	 * image, so both the list row and the next upload use it.
	 */
	private void rotPhoto(){

		if(rotBitmap != null){
			int width = rotBitmap.getWidth();
			int height = rotBitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			Bitmap resizeBmp = Bitmap.createBitmap(rotBitmap, 0, 0, width,
					height,
					matrix, true);
			rotBitmap = resizeBmp;
			cutBitmap = rotBitmap;
			step.setCutimage(rotBitmap);
			adapterCourseStep.notifyDataSetChanged();
			iv_photo.setImageBitmap(rotBitmap);
		}
	}

}
