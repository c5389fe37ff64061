/*
 * Lets the user either pick photos from a grid loaded from a named folder, or swipe over to a live
 * camera preview and take a new photo, then hands the chosen path or paths back to the screen that
 * opened it. The "activity" extra picks the hand-off: some branches write into static lists held
 * by other screens, others store paths in the "SanBox" SharedPreferences or open a clipping or QR
 * screen. The flag field records which mode is showing; swipes flip it, and btn_camera reads it to
 * decide between confirming grid picks and taking a shot. A shot goes through pictureCallback, is
 * rotated and written as a JPEG under the Sanbox folder, and btn_queren then records it in checks
 * under the key num.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterGridPhoto;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessPhoto;
import com.zalrozo.app.model.ModelCreateHomeWork;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.model.Picture;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.other.zxing.CaptureActivity;
import com.zalrozo.app.other.zxing.ZxWebActivity;
import com.zalrozo.app.tool.SerializableMap;
import com.zalrozo.app.zstyle.activity.BabyNewsActivity;
import com.zalrozo.app.zstyle.utils.SanBoxToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnTouchListener so that swipes on rl_all switch modes. The onClick override comes
 * from ActivityFrame, which must be a View.OnClickListener because this is passed to
 * setOnClickListener.
 */
public class ActivityPhoto extends ActivityFrame implements View.OnTouchListener{
	private Camera camera;
	SurfaceView sv_camera;
	RelativeLayout rl_top,rl_all,rl_lv,rl_queren,rl_huadong;
	ImageView btn_camera;
	GridView lv_photo;
	AdapterGridPhoto adapterGridPhoto;
	private SurfaceHolder surfaceHolder;
	private static final String TAG = "CameraActivity";
	/**
	 * pcitures holds one Picture per path found in the folder, in folder order, and selectPics
	 * holds the checked ones in tap order. Both stay null when the folder yields no paths.
	 */
	List<Picture> selectPics,pcitures;
	private SelectDialog dialogs;
	Animation slide_left_in,slide_right_in,slide_left_out,slide_right_out;
	WindowManager wm;
	/**
	 * Screen width in pixels, passed to the grid adapter.
	 */
	int w;
	TextView tv_sure,tv_back,tv_huadong;
	Button btn_queren,btn_chongpai;
	SharedPreferences sharedPreferences;
	int startX;
	int startY;
	/**
	 * True while the grid is showing and false while the camera preview is showing; onTouch
	 * toggles it on each horizontal swipe.
	 */
	boolean flag = true;
	/**
	 * Height given to the camera surface; initDate sets it to the grid height plus the top bar
	 * height.
	 */
	int h;
	/**
	 * Read from the "type" extra; the value 1 switches the grid to single selection in
	 * MyOnItemClickListener.
	 */
	int type = 2;
	/**
	 * Key in checks under which the current pick is stored. The ActivityTalk branches advance it
	 * past each added picture.
	 */
	int num = -1;
	/**
	 * File written by the most recent shot; btn_chongpai deletes it when the user retakes.
	 */
	File file;
	/**
	 * Cleared when a shot is taken and set again once it has been written. picPath stays null until the
	 * first shot has been written.
	 */
	boolean isSave = true;
	String picPath;
	File appDir;
	/**
	 * Grid index of the most recently checked picture, or -1 before any check.
	 */
	private int pos = -1;
	Bundle bundle;
	String activity;
	String fileName;
	
	BusinessPhoto businessPhoto;
	private String foldername;
	/**
	 * Maps a slot index to a picture path. It is seeded from the serialized "map" extra so that
	 * earlier picks survive.
	 */
	Map<Integer, String> checks;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initDate reads layout params from views that initView looks up,
		// bindListener needs the same views, and initCamera needs sv_camera.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		initView();
		initDate();
		bindListener();
		initAnimations();
		initCamera();
	}

	private void bindListener() {
		rl_all.setOnTouchListener(this);
		btn_camera.setOnClickListener(this);
		btn_queren.setOnClickListener(this);
		btn_chongpai.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		lv_photo.setOnItemClickListener(new MyOnItemClickListener());
		tv_back.setOnClickListener(this);
		lv_photo.setOnScrollListener(new PauseOnScrollListener( ImageLoader.getInstance(), true, true));
	}

	private void initCamera() {
		surfaceHolder = sv_camera.getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	private void showSendingDialog() {
		dialogs = new SelectDialog(ActivityPhoto.this, R.style.dialog, "正在识别...");
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}
	
	private void initDate() {
		// Uses the shared "SanBox" preferences file, which the branches in onClick write results
		// into.
		sharedPreferences = getSharedPreferences("SanBox",MODE_APPEND);
		businessPhoto = new BusinessPhoto(this);
		intent = getIntent();
		foldername = intent.getStringExtra("foldername");
		bundle = intent.getExtras();
		// Bundle.getInt returns 0 when a key is absent, so a missing "type" or "num" becomes 0.
		type = bundle.getInt("type");
		activity = bundle.getString("activity");
		num = bundle.getInt("num");
		checks = new HashMap<Integer, String>();
		// Copies the caller's map entries into checks instead of keeping the caller's map.
		SerializableMap myMap=(SerializableMap)bundle.getSerializable("map");
		if (myMap != null) {
			checks.putAll(myMap.getMap());
		}
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
		// All shots are written to a "Sanbox" folder at the root of external storage; mkdir
		// creates just that one level.
		appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lv_photo.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
		// Example: a grid height of 600 px and a top bar height of 100 px give a 700 px surface,
		// so the preview covers the area of both panels that it replaces when swiped in.
		h = params.height + layoutParams.height;
		RelativeLayout.LayoutParams layoutParams_sv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,h);
		sv_camera.setLayoutParams(layoutParams_sv);
		List<String> photoPaths=businessPhoto.getphotosByFolder(foldername);
		rl_lv.setBackgroundColor(getResources().getColor(R.color.white));
		// With no paths, pcitures stays null, and the tv_sure and btn_camera handlers then stop
		// with a prompt before touching the grid.
		if (photoPaths != null && photoPaths.size() > 0) {
			pcitures = new ArrayList<Picture>();
			selectPics = new ArrayList<Picture>();
			for (int i = 0; i < photoPaths.size(); i++) {
				Picture picture2 = new Picture();
				picture2.isCheck = false;
				picture2.position = 0;
				picture2.path = photoPaths.get(i);
				pcitures.add(picture2);
			}
			// The adapter receives the same list, so isCheck changes made in the click listener
			// are visible to it.
			adapterGridPhoto = new AdapterGridPhoto(this, pcitures, w);
			lv_photo.setAdapter(adapterGridPhoto);
		} else {
			SanBoxToast.makeText(getApplicationContext(), "未获取到图片", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
		}
	}

	private void initView() {
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		lv_photo = (GridView) findViewById(R.id.lv_photo);
		sv_camera = (SurfaceView) findViewById(R.id.sv_camera);
		btn_camera = (ImageView) findViewById(R.id.btn_camera);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_lv = (RelativeLayout) findViewById(R.id.rl_gv);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		tv_huadong = (TextView) findViewById(R.id.tv_huadong);
		btn_queren = (Button) findViewById(R.id.btn_queren);
		btn_chongpai = (Button) findViewById(R.id.btn_chongpai);
		rl_queren = (RelativeLayout) findViewById(R.id.rl_queren);
		rl_queren.setVisibility(View.GONE);
		rl_huadong = (RelativeLayout) findViewById(R.id.rl_huadong);
		tv_back = (TextView) findViewById(R.id.tv_back);
		rl_huadong.setVisibility(View.VISIBLE);
		rl_top.setBackgroundColor(getResources().getColor(R.color.grzx_view));
	}

	private void initAnimations() {
		slide_left_in = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slide_right_in = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slide_left_out = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slide_right_out = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_sure:
			// Without a grid list there is nothing to collect, so the handler prompts and leaves
			// the switch.
			if (pcitures == null) {
				showMsg("请选择图片");
				break;
			}
			// Every checked picture is written to the same key num, so the last checked one in
			// grid order is the one that remains.
			for (int i = 0; i < pcitures.size(); i++) {
				if ( ! pcitures.get(i).path.equals("")) {
					if (pcitures.get(i).isCheck) {
						checks.put(num, pcitures.get(i).path);
					}
				}
			}
			Log.i("iii", "" + checks.size());
			// Each branch below compares activity with a different literal, so at most one of them
			// runs.
			if (activity.equals("step")) {
				if (checks.size() > 0) {
					// Adds one new step per selected picture, in tap order. Each new step's id is
					// the list size at the moment it is added.
					for (int i = 0; i < selectPics.size(); i++) {
						if ( ! selectPics.get(i).path.equals("")) {
							ActivityCourseNew.steps.add(new ModelStep (ActivityCourseNew.steps.size()+"", "", selectPics.get(i).path, "", "", "", "", null));
						}
					}
					// Closes the entry just below the last one in activityList, then this screen,
					// which returns the user two screens back.
					activityList.get(activityList.size() - 2).finish();
					finish();
				} else {
					showMsg("请选择图片");
				}
			}else if (activity.equals("ActivityCourse")) {
				if (checks.size() > 0) {
					
					SharedPreferences.Editor editor = sharedPreferences.edit();
					StringBuffer sb = new StringBuffer("");
					// Stores only the pick under key num and updates step num in place, clearing
					// its cut image and url so that the new path is used.
					editor.putString("upload", checks.get(num));
					ActivityCourseNew.steps.get(num).setImgurl(checks.get(num));
					ActivityCourseNew.steps.get(num).setCutimage(null);
					ActivityCourseNew.steps.get(num).setUrl("");
					editor.putInt("num", num);
					editor.putString("photoPaths",sb.toString());
					editor.commit();
					
					activityList.get(activityList.size() - 2).finish();
					finish();
				} else {
					showMsg("请选择图片");
				}
			} else if (activity.equals("ActivityCourseStep")) {
				if (checks.size() > 0) {
					// Splices the selected pictures in right after step num. Example: steps A, B,
					// C with num 0 and picks P, Q give A, P, Q, B, C.
					List<ModelStep> modelSteps = new ArrayList<ModelStep>();
					modelSteps.addAll(ActivityCourseNew.steps);
					ActivityCourseNew.steps.clear();
					for (int i = 0; i < (num+1); i++) {
						ActivityCourseNew.steps.add(modelSteps.get(i));
					}
					for (int i = 0; i < selectPics.size(); i++) {
						if ( ! selectPics.get(i).path.equals("")) {
							ActivityCourseNew.steps.add(new ModelStep (ActivityCourseNew.steps.size()+"", "", selectPics.get(i).path, "", "", "", "", null));
						}
					}
					for (int j = num+1; j < modelSteps.size(); j++) {
						ActivityCourseNew.steps.add(modelSteps.get(j));
					}
					activityList.get(activityList.size() - 2).finish();
					finish();
				} else {
					showMsg("请选择图片");
				}
			} else if (activity.equals("createhomework")) {
				if (checks.size() > 0) {
					for (int j = 0; j < pcitures.size(); j++) {
						if ( ! pcitures.get(j).path.equals("")) {
							if (pcitures.get(j).isCheck) {
								// Adds checked pictures only while the shared list exists and has
								// fewer than 9 entries, so it never grows past 9 here.
								if (ActivityHomeworkNew.createHomeWorks != null && ActivityHomeworkNew.createHomeWorks.size() < 9) {
									ActivityHomeworkNew.createHomeWorks.add(new ModelCreateHomeWork(pcitures.get(j).path,"", "正在上传", null));
								}
							}
						}
					}
					activityList.get(activityList.size() - 2).finish();
					finish();
				} else {
					showMsg("请选择图片");
				}
			} else if ("fengmian".equals(activity)) {
				if (checks.size() > 0) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					StringBuffer sb = new StringBuffer("");
					// Walks the keys 0 up to checks.size()-1. The last value that is not the
					// string "null" ends up under "fengmian" and is then opened for clipping.
					for (int i = 0; i < checks.size(); i++) {
						sb.append(checks.get(i));
						if ( ! checks.get(i).equals("null")) {
							editor.putString("fengmian", checks.get(i));
						}
						sb.append(";");
					}
					editor.commit();
					
					Intent intent =new Intent(ActivityPhoto.this,ClipPictureActivity.class);
					intent.putExtra("url", sharedPreferences.getString("fengmian", ""));
					intent.putExtra("type", 1);
					startActivity(intent);
					// Clears any earlier cut image so that the clipping screen's new result
					// replaces it.
					if (ActivityCourseNew.cutImage != null) {
						ActivityCourseNew.cutImage = null;
					}
					activityList.get(activityList.size() - 2).finish();
					finish();
				} else {
					showMsg("请选择图片");
				}
			} else if ("ActivityTalk".equals(activity)) {
				if (checks.size() > 0) {
					List<String> talks = new ArrayList<String>();
					// start remembers the first new key, so an over-limit selection can be rolled
					// back.
					int start = num;
					for (int i = 0; i < pcitures.size(); i++) {
						// Each checked picture takes the next key, starting at num. Example: num 2
						// with three checks fills keys 2, 3 and 4 and leaves num at 5.
						if (pcitures.get(i).isCheck) {
							checks.put(num, pcitures.get(i).path);
							num ++;
						}
					}
					SharedPreferences.Editor editor = sharedPreferences.edit();
					StringBuffer sb = new StringBuffer("");
					// Gathers the non-empty paths in keys 0 to num-1 into talks and a ";"-joined
					// string.
					for (int i = 0; i < num; i++) {
						if (checks.get(i) != null && ! checks.get(i).equals("")) {
							sb.append(checks.get(i));
							talks.add(checks.get(i));
							sb.append(";");
						}
					}
					// More than 6 paths in total: the keys added in this pass are removed and num
					// is restored, so the earlier picks stay as they were.
					if (talks.size() > 6) {
						showMsg("最多只能选择6张图片!");
						for (int i = start; i < num; i++) {
							checks.remove(i);
						}
						num = start;
					} else {
						editor.putString("talkPhoto", sb.toString());
						editor.putInt("type", 3);
						editor.commit();
						activityList.get(activityList.size() - 2).finish();
						finish();
					}
				}
			} else if ("homework".equals(activity)) {
				if (checks.size() > 0) {
					for (int i = 0; i < pcitures.size(); i++) {
						if ( ! pcitures.get(i).path.equals("")) {
							if (pcitures.get(i).isCheck) {
								// Every checked picture overwrites homework entry num, so the last
								// checked one in grid order stays; its url and bitmap are cleared
								// and its status is reset.
								ActivityHomeworkNew.createHomeWorks.get(num).setImage(pcitures.get(i).path);
								ActivityHomeworkNew.createHomeWorks.get(num).setUrl("");
								ActivityHomeworkNew.createHomeWorks.get(num).setBitmap(null);
								ActivityHomeworkNew.createHomeWorks.get(num).setUpload("正在上传");
							}
						}
					}
					activityList.get(activityList.size() - 2).finish();
					finish();
				} else {
					showMsg("请选择图片");
				}
			}if ("user".equals(activity)) {
				if (checks.size() > 0) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					StringBuffer sb = new StringBuffer("");
					for (int i = 0; i < checks.size(); i++) {
						sb.append(checks.get(i));
						if ( ! checks.get(i).equals("null")) {
							editor.putString("user", checks.get(i));
						}
						sb.append(";");
					}
					editor.commit();
					Intent intent =new Intent(ActivityPhoto.this,ClipPictureActivity.class);
					intent.putExtra("url", sharedPreferences.getString("user", ""));
					intent.putExtra("type", 1);
					startActivity(intent);
					if (ActivityCourseNew.cutImage != null) {
						ActivityCourseNew.cutImage = null;
					}
					activityList.get(activityList.size() - 2).finish();
					finish();
				} else {
					showMsg("请选择图片");
				}
			} if ("CaptureActivity".equals(activity)) {
				if (checks.size() > 0) {
					// The dialog is shown and dismissed in the same click on the same thread,
					// around the synchronous decode below.
					showSendingDialog();
					SharedPreferences.Editor editor = sharedPreferences.edit();
					StringBuffer sb = new StringBuffer("");
					for (int i = 0; i < checks.size(); i++) {
						sb.append(checks.get(i));
						if ( ! checks.get(i).equals("null")) {
							editor.putString("zxing", checks.get(i));
						}
						sb.append(";");
					}
					editor.commit();
					
					String url = sharedPreferences.getString("zxing", "");
					// Loads the stored path as a bitmap and passes it to the static QR decoder.
					// Only a non-null result opens the web screen with that text.
					Bitmap bitmap = ClipPictureActivity.getBitmap(url, 0);
					Log.i("1111", "bitmap" + bitmap);
					CaptureActivity.bitmap = bitmap;
					String website = CaptureActivity.decode(bitmap);
					CaptureActivity.website = website;
					if (website != null) {
						Intent intent = new Intent(ActivityPhoto.this, ZxWebActivity.class);
						intent.putExtra("result", website);
						startActivity(intent);
					}
					dialogs.dismiss();
					activityList.get(activityList.size() - 2).finish();
					finish();
				} else {
					showMsg("请选择图片");
				}
			}if ("baby".equals(activity)) {
				if (checks.size() > 0) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					StringBuffer sb = new StringBuffer("");
					for (int i = 0; i < checks.size(); i++) {
						sb.append(checks.get(i));
						if ( ! checks.get(i).equals("null")) {
							editor.putString("baby", checks.get(i));
						}
						sb.append(";");
					}
					editor.commit();
					
					Intent intent =new Intent(ActivityPhoto.this,ClipPictureActivity.class);
					intent.putExtra("url", sharedPreferences.getString("baby", ""));
					// Same flow as "user", but the clipping screen gets type 3, and the stale cut
					// bitmap in BabyNewsActivity is cleared.
					intent.putExtra("type", 3);
					startActivity(intent);
					if (BabyNewsActivity.cutBitmap != null) {
						BabyNewsActivity.cutBitmap = null;
					}
					activityList.get(activityList.size() - 2).finish();
					finish();
				} else {
					showMsg("请选择图片");
				}
			}
			break;
		case R.id.btn_camera:
			// In grid mode the button confirms the grid picks; in camera mode it takes a picture.
			if (flag) {
				if (pcitures == null) {
					showMsg("请选择图片");
					break;
				}
				for (int i = 0; i < pcitures.size(); i++) {
					if ( ! pcitures.get(i).path.equals("")) {
						if (pcitures.get(i).isCheck) {
							checks.put(num, pcitures.get(i).path);
						}
					}
				}
				// These branches only store results and close this screen. Values of activity that
				// have none here, such as "step", get only the checks update above.
				if (activity.equals("ActivityCourse")) {
					if (checks.size() > 0) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						StringBuffer sb = new StringBuffer("");
						for (int i = 0; i < checks.size(); i++) {
							sb.append(checks.get(i));
							if ( ! checks.get(i).equals("null")) {
								editor.putString("upload", checks.get(i));
							}
							sb.append(";");
						}
						editor.putInt("num", num);
						editor.putString("photoPaths",sb.toString());
						editor.commit();
						finish();
					} else {
						showMsg("请选择图片");
					}
				} else if ("fengmian".equals(activity)) {
					if (checks.size() > 0) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						StringBuffer sb = new StringBuffer("");
						for (int i = 0; i < checks.size(); i++) {
							sb.append(checks.get(i));
							if ( ! checks.get(i).equals("null")) {
								editor.putString("fengmian", checks.get(i));
							}
							sb.append(";");
						}
						editor.commit();
						finish();
					} else {
						showMsg("请选择图片");
					}
				}else if ("ActivityTalk".equals(activity)) {
					if (checks.size() > 0) {
						List<String> talks = new ArrayList<String>();
						int start = num;
						for (int i = 0; i < pcitures.size(); i++) {
							if (pcitures.get(i).isCheck) {
								checks.put(num, pcitures.get(i).path);
								num ++;
							}
						}
						SharedPreferences.Editor editor = sharedPreferences.edit();
						StringBuffer sb = new StringBuffer("");
						for (int i = 0; i < num; i++) {
							if (checks.get(i) != null && ! checks.get(i).equals("")) {
								sb.append(checks.get(i));
								talks.add(checks.get(i));
								sb.append(";");
							}
						}
						if (talks.size() > 6) {
							showMsg("最多只能选择6张图片!");
							for (int i = start; i < num; i++) {
								checks.remove(i);
							}
							num = start;
						} else {
							editor.putString("talkPhoto", sb.toString());
							editor.putInt("type", 3);
							editor.commit();
							finish();
						}
					}
				}else if ("homework".equals(activity)) {
					if (checks.size() > 0) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						StringBuffer sb = new StringBuffer("");
						for (int i = 0; i < checks.size(); i++) {
							sb.append(checks.get(i));
							if ( ! checks.get(i).equals("null")) {
								editor.putString("upload", checks.get(i));
							}
							sb.append(";");
						}
						// Here "homework" is stored in the preferences as a ";"-joined list
						// instead of being written into the shared homework list.
						editor.putString("homework", sb.toString());
						editor.commit();
						
						finish();
					} else {
						showMsg("请选择图片");
					}
				}else if ("user".equals(activity)) {
					if (checks.size() > 0) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						StringBuffer sb = new StringBuffer("");
						for (int i = 0; i < checks.size(); i++) {
							sb.append(checks.get(i));
							if ( ! checks.get(i).equals("null")) {
								editor.putString("upload", checks.get(i));
							}
							sb.append(";");
						}
						editor.putString("user", sb.toString());
						editor.commit();
						finish();
					} else {
						showMsg("请选择图片");
					}
				} 
			}else {
				// Swaps the swipe hint for the confirm panel and clears isSave so that btn_queren
				// waits for the write. Removing the touch listener blocks mode swipes until a
				// retake.
				rl_huadong.setVisibility(View.GONE);
				rl_queren.setVisibility(View.VISIBLE);
				isSave = false;
				camera.takePicture(null, null,pictureCallback);
				rl_all.setOnTouchListener(null);
			}
			break;
		case R.id.btn_chongpai:
			// After takePicture the Camera API stops the preview, so a retake deletes the last
			// file, restarts the preview and restores swiping.
			file.delete();
			camera.startPreview();
			rl_huadong.setVisibility(View.VISIBLE);
			rl_queren.setVisibility(View.GONE);
			rl_all.setOnTouchListener(this);
			break;
		case R.id.btn_queren:
			// Proceeds only once the callback has finished and the write produced a path;
			// otherwise the user gets a wait message.
			if ((isSave) && (picPath != null)) {
				updatePicData(ActivityPhoto.this);
				// The new shot takes slot num in checks, and flag is set back so that the next
				// btn_camera press is treated as a grid confirm.
				checks.put(num, picPath);
				rl_huadong.setVisibility(View.VISIBLE);
				rl_queren.setVisibility(View.GONE);
				flag = true;
				
				if (activity.equals("ActivityCourse")) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					StringBuffer sb = new StringBuffer("");
					// Same key walk as the grid branches: the last value that is not the string
					// "null" under keys 0 to size-1 becomes "upload".
					for (int i = 0; i < checks.size(); i++) {
						if ( ! checks.get(i).equals("null")) {
							editor.putString("upload", checks.get(i));
						}
						sb.append(checks.get(i));
						sb.append(";");
					}
					editor.putInt("num", num);
					editor.putString("photoPaths",sb.toString());
					editor.commit();
					finish();
				} else if ("fengmian".equals(activity)) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("fengmian",picPath);
					editor.commit();
					
					finish();
				} else if ("homework".equals(activity)) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("upload", picPath);
					editor.putString("homework", picPath);
					Log.i("iii", "picPath---" + picPath);
					editor.commit();
					finish();
				}
			} else {
				showMsg("正在保存图片");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps selectPics in tap order; remove drops the first element equal to picture.
	 */
	private void savePicture(Picture picture,boolean flag) {
		if (flag) {
			selectPics.add(picture);
		} else {
			selectPics.remove(picture);
		}
	}
	
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter keeps a Handel holder in each cell's tag, which gives direct access to
			// the cell's CheckBox.
			AdapterGridPhoto.Handel handel = (AdapterGridPhoto.Handel) view.getTag();
			CheckBox cb_photo = handel.cb_photo;
			if (cb_photo.isChecked()) {
				cb_photo.setChecked(false); 
				pcitures.get(position).isCheck = false;
				savePicture(pcitures.get(position), false);
			} else {
				// single-selection mode: uncheck the previously chosen picture
				if (type == 1) {
					if (pos != -1) {
						// Clears only the previous pick's flag and redraws the grid so that its
						// box shows unchecked.
						pcitures.get(pos).isCheck = false; 
						adapterGridPhoto.notifyDataSetChanged();
					}
				}
				cb_photo.setChecked(true); 
				pcitures.get(position).isCheck = true;
				savePicture(pcitures.get(position), true);
				// Remembered so that single-selection mode can uncheck this picture on the next
				// pick.
				pos = position;
			}
		}
	}
	
	private String getSystemTime()
	{
		// HH is a 24-hour field, so shots twelve hours apart get different digits. Names also
		// resolve only to the second, so two shots in one second write the same
		// file.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		return time;
	}
	
	private void saveImageToGallery(Bitmap bmp) {
		
		// A 14-digit timestamp plus ".jpg", written inside appDir.
		fileName = getSystemTime() + ".jpg";
		file = new File(appDir,fileName);
		// Built from the same root and folder as appDir plus fileName, so it names the file just
		// written. It is cleared before the write and set only after it succeeds, so it stays null when the write fails.
		picPath = null;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG at quality 90 out of 100; the stream is flushed and closed before the path is
			// published.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
			picPath = Environment.getExternalStorageDirectory()+"/Sanbox/"+fileName;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void updatePicData(Context context) {
		// Asks the media scanner to index the new file so that gallery apps can list it, then
		// marks the save as finished.
		context.sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+picPath)));
		isSave = true;
	}

	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Cleared while decoding and writing so that a confirm press in between is refused.
			isSave = false;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// A sample size of 1 decodes the capture at full resolution.
			options.inSampleSize = 1; 
			Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Rotated 90 degrees to match the portrait display orientation set in surfaceCreated.
			// Since a 90-degree matrix always yields a new bitmap, the source can be recycled
			// right after.
			Bitmap bm = getRotateBitmap(b, 90.0f);
			b.recycle();
			saveImageToGallery(bm);
			// Set even when the write failed; picPath is then still null, so btn_queren keeps
			// refusing.
			isSave = true;
			bm.recycle();
			System.gc();
		}
	};
	
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(TAG, "====surfaceDestroyed");
			// The surface is gone, so the camera is freed here as well as in onDestroy.
			releaseCamera();
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The camera mode that a swipe opens previews and shoots with this camera;
			// surfaceDestroyed releases it.
			try {
				camera = Camera.open();
				// Rotates the preview by 90 degrees for a portrait screen.
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
			Log.i(TAG, "====surfaceChanged");
			// Preview starts only if Camera.open succeeded in surfaceCreated.
			if(camera != null){
				camera.startPreview();
			}
		}
	};
	
	private void releaseCamera() {
		// The null check and reset let this run from both surfaceDestroyed and onDestroy without
		// releasing twice.
		if(camera != null){
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	private Bitmap getRotateBitmap(Bitmap b, float rotateDegree){

		Matrix matrix = new Matrix();
		matrix.postRotate(rotateDegree);
		// Uses the full source rectangle. Example: a 1600x1200 capture rotated 90 degrees comes
		// out 1200x1600.
		Bitmap rotaBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);

		return rotaBitmap;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:{
	    	// Raw coordinates are screen-relative, so the start point stays valid even if the
	    	// views move during the animation.
	    	startX =(int) event.getRawX();
	    	startY =(int) event.getRawY();
	    	break;
	    }
	    case MotionEvent.ACTION_MOVE:{
	    	break;
	    }
	   case MotionEvent.ACTION_UP: 
		    int x =(int) event.getRawX();
		    int endY =(int) event.getRawY();
	    	// dx below 0 is a leftward swipe and above 0 a rightward one. Either direction toggles
	    	// the mode, and only the animations differ. A dx of 0, a tap, changes nothing.
	    	int dx = x-startX;
	    	if (dx < 0) {
		    	if (flag) {
		    		sv_camera.startAnimation(slide_right_in);
					rl_top.startAnimation(slide_left_out);
					rl_lv.startAnimation(slide_left_out);
					flag = false;
					showMsg("点击按钮进行拍照");
				}else {
					sv_camera.startAnimation(slide_left_out);
					rl_top.startAnimation(slide_right_in);
					rl_lv.startAnimation(slide_right_in);
					flag = true;
					showMsg("选择图片点击按钮确认");
				}
		    	Log.i("iii", "" + flag);
			}else if (dx > 0) {
				if (flag) {
					sv_camera.startAnimation(slide_left_in);
					rl_top.startAnimation(slide_right_out);
					rl_lv.startAnimation(slide_right_out);
					flag = false;
					showMsg("点击按钮进行拍照");
				}else {
					sv_camera.startAnimation(slide_right_out);
					rl_top.startAnimation(slide_left_in);
					rl_lv.startAnimation(slide_left_in);
					flag = true;
					showMsg("选择图片点击按钮确认");
				}
				Log.i("iii", "" + flag);
			}
	    	break;
	}
		// Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming here,
		// so ACTION_UP arrives.
		return true;
	}
	
    @Override
    protected void onDestroy() {
    	// Frees the camera before the base class tears the activity down.
    	releaseCamera();
    	super.onDestroy();
    }
}
