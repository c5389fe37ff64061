/*
 * Lets a logged-in user attach one photo and a description and submit them as homework for a
 * course. The photo comes from the camera, via onActivityResult, or from ActivityFolder, via the
 * "homework" and "upload" preference keys read in onResume. AsyncUpLaod then compresses and
 * uploads it, recording the local path to server URL mapping in SharedPreferences and
 * BusinessSavePhoto. Submitting runs AsyncUpLoadHomework, which sends the server URL looked up by
 * the local path. The flag field blocks submission while an image upload is running, and onDestroy
 * resets the preference keys.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelSavePhoto;
import com.zalrozo.app.model.ModelUpLoadPhoto;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.PictureUtil;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import org.json.JSONObject;

public class ActivityUploadWorks extends ActivityFrame {
	private TextView tv_back, tv_top_right, tv_title;
	private ImageView iv_close, iv_photo;
	private EditText et_works;
	private RelativeLayout rl_photo;
	private LinearLayout ll_bg, ll_photo;
	private Button btn_close, btn_Photograph, btn_Gallery;
	private Animation slide_bottom;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Output path of the last camera capture; set only when the camera is launched.
	 */
	private String name;
	private RelativeLayout rl_ptoto;
	private SelectDialog dialog, dialogs;
	private String intro;
	private BusinessSavePhoto businessSavePhoto;
	private SharedPreferences sharedPreferences;
	private ModelUpLoadPhoto upLoadPhoto;
	private String token;
	/**
	 * imgurl is the local path of the chosen image, not its server URL; an empty string means no
	 * usable image.
	 */
	private String url_upload = SanBoxUrl.Url + "/sanbox/upload?",
			url = SanBoxUrl.Url + "/sanbox/rest/ws/req/createHomeWork?",
			imgurl = "";
	private Intent intent;
	private int courseId,homeworkId;
	/**
	 * True when no image upload is in progress. AsyncUpLaod clears it in onPreExecute and sets it
	 * again in onPostExecute, whatever the outcome.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_works);
		initView();
		bindData();
		bindListener();
		initImageLoader();
	}

	private void bindListener() {
		tv_back.setOnClickListener(this);
		rl_photo.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		btn_Gallery.setOnClickListener(this);
		btn_Photograph.setOnClickListener(this);
		btn_close.setOnClickListener(this);

	}

	/**
	 * 初始化网络图片异步加载
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zanweitu) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zanweitu)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zanweitu) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
	}

	private void bindData() {
		// These preferences hold the login token, the local-path-to-URL entries and the "upload"
		// and "homework" keys.
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);
		businessSavePhoto = new BusinessSavePhoto(this);
		intent = getIntent();
		// A courseId of 0 means none was passed, and submission then omits the courseId parameter.
		courseId = intent.getIntExtra("courseId", 0);
		slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
		tv_back.setText("取消");
		tv_title.setText("上传作品");
		tv_top_right.setText("发布");
		et_works.setHintTextColor(this.getResources().getColor(R.color.radiobg_normal));
		ll_bg.setBackgroundColor(this.getResources().getColor(R.color.white));

	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		et_works = (EditText) findViewById(R.id.et_works);
		rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_Photograph = (Button) findViewById(R.id.btn_Photograph);
		btn_Gallery = (Button) findViewById(R.id.btn_Gallery);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		rl_ptoto = (RelativeLayout) findViewById(R.id.rl_ptoto);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are ignored; whether the capture file exists decides instead,
		// so a cancelled capture that wrote no file uploads nothing.
		if (name != null && !name.equals("")) {
			if (new File(name).exists()) {
				imageLoader.displayImage("file://" + name, iv_photo, options);
				imgurl = name;
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(imgurl);
				asyncUpLaod.execute();
			}
		}
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭按钮
		case R.id.iv_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		// 取消按钮
		case R.id.btn_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		// 从相册获取
		case R.id.btn_Gallery:
			// Started without expecting a result; the pick returns through preferences read in
			// onResume when this screen resumes.
			Intent intent = new Intent(this, ActivityFolder.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("activity", "homework");
			intent.putExtras(bundle);
			startActivity(intent);
			rl_ptoto.setVisibility(View.GONE);
			break;
		// 拍一张
		case R.id.btn_Photograph:
			// The timestamp is to the second, so two captures in the same second share a file
			// name.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = sDateFormat.format(new Date());
			Intent imageCaptureInte = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			name = (Environment.getExternalStorageDirectory().getAbsolutePath());
			name += "/pic" + date + ".jpg";
			// The camera writes the full image to this file, and onActivityResult reads the same
			// name back.
			imageCaptureInte.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(name)));
			startActivityForResult(imageCaptureInte, 0);

			rl_ptoto.setVisibility(View.GONE);
			break;
		// 左上角返回上一层
		case R.id.tv_back:
			finish();
			break;
		// 右上角提交
		case R.id.tv_top_right:
			// The checks run in order: login token, then image, then description, then no upload
			// running. The first failing check shows its message and nothing is sent.
			token = sharedPreferences.getString("token", "");
			intro = et_works.getText().toString().trim();
			if (!token.equals("")) {
				if (!imgurl.equals("")) {
					if (!intro.equals("")) {
						if (flag) {
							// 上传作业到服务器
							AsyncUpLoadHomework asyncUpLoadHomework = new AsyncUpLoadHomework();
							asyncUpLoadHomework.execute();
						} else {
							showMsg("正在上传图片,请稍后重试!");
						}

					} else {
						showMsg("请填写作业说明");
					}
				} else {
					showMsg("请添加作业照片");
				}
			} else {
				showMsg("请先登录!");
			}
			break;
		// 添加图片
		case R.id.rl_photo:
			rl_ptoto.setVisibility(View.VISIBLE);
			ll_photo.startAnimation(slide_bottom);
			break;
		}
		super.onClick(v);
	}

	/**
	 * 显示等待dialog
	 */
	private void showSendingDialog() {
		// Anonymous subclass that swaps in the uploading layout. AsyncUpLaod dismisses it through
		// the dialog field, so a new upload replaces the reference.
		dialog = new SelectDialog(this, R.style.dialog) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				setContentView(R.layout.dialog_uploading);
			}
		};
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	private void showSendingDialogs() {
		// Plain dialog shown while the homework is being submitted;
		// AsyncUpLoadHomework.onPostExecute dismisses it.
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	/**
	 * 上传图片到服务器
	 */
	class AsyncUpLaod extends AsyncTask<String, Void, String> {
		/**
		 * result stays "false" unless the whole reply parses.
		 */
		String mImageName, result = "false";

		public AsyncUpLaod(String imageName) {
			mImageName = imageName;
		}

		@Override
		protected void onPostExecute(String result) {
			// On success, the server URL is stored under the local path so submission can look it
			// up. Setting "upload" to "" stops onResume from uploading the same file again.
			if (result.equals("true")) {
				businessSavePhoto.addLocalPhoto(new ModelSavePhoto(upLoadPhoto.getUrl(), mImageName));
				Editor editor = sharedPreferences.edit();
				editor.putString(mImageName, upLoadPhoto.getUrl());
				editor.putString("upload", "");
				editor.commit();
				rl_photo.setBackgroundDrawable(new BitmapDrawable(mImageName));
				iv_photo.setVisibility(View.GONE);
				// 上传成功
				Log.i("iii", "上传完成");
				Log.i("iii", upLoadPhoto.toString());
			} else {
				// Clearing imgurl makes the submit check ask for a new photo.
				imgurl = "";
				showMsg("图片上传失败,请重试");
			}
			flag = true;
			dialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			flag = false;
			showSendingDialog();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			List<String> keys = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			keys.add("userId");
			values.add("1");
			File mFile = new File(mImageName);
			try {
				// Returns the server's JSON reply. If any field read below is missing, getString
				// or getInt throws, and result remains "false".
				String json = PictureUtil.compressImageAndUpload(url_upload, mImageName, 960, 0, 80);
				JSONObject jsonObject = new JSONObject(json);
				upLoadPhoto = new ModelUpLoadPhoto();
				upLoadPhoto.setName(jsonObject.getString("name"));
				upLoadPhoto.setOriginalName(jsonObject.getString("originalName"));
				upLoadPhoto.setUrl(jsonObject.getString("url"));
				upLoadPhoto.setSize(jsonObject.getInt("size"));
				upLoadPhoto.setType(jsonObject.getString("type"));
				upLoadPhoto.setState(jsonObject.getString("state"));
				result = "true";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * 上传作业（提交到服务器）
	 */
	class AsyncUpLoadHomework extends AsyncTask<Integer, Void, Integer> {
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected void onPreExecute() {
			showSendingDialogs();
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpClient hc = new DefaultHttpClient(httpParameters);
			HttpPost request = new HttpPost();
			try {
				request.setURI(new URI(url));
				// 准备参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Utils.initHttp(params, ActivityUploadWorks.this);
				params.add(new BasicNameValuePair("title", ""));
				params.add(new BasicNameValuePair("intro", intro));
				// Sends the server URL mapped to the local path; this is empty if no successful
				// upload recorded one.
				params.add(new BasicNameValuePair("imgurl", sharedPreferences.getString(imgurl, "")));
				if (courseId != 0) {
					params.add(new BasicNameValuePair("courseId", "" + courseId));
				}
				// 执行POST方法
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				request.setEntity(entity);
				HttpResponse httpResponse = hc.execute(request);
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = null;
				StringBuffer sb = new StringBuffer("");
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject jsonObject = new JSONObject(sb.toString());
				// If anything threw, errorCode stays 0, which matches neither 9000 nor 2000, so
				// onPostExecute shows a message.
				errorCode = Utils.getErrorCode(jsonObject);
				errorMessage = Utils.getErrorMessage(jsonObject);
				JSONObject jsonData=HttpClientUtils.parseJSONSObject(jsonObject, "data");
				// Passed to the success screen together with courseId.
				homeworkId=HttpClientUtils.parseJSONInt(jsonData, "homeworkId");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases connections whether or not the request succeeded.
				hc.getConnectionManager().shutdown();
			}
			return errorCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (errorCode == 9000) {
				//跳转到发布成功界面
				Intent intent=new Intent(ActivityUploadWorks.this,ActivityHomeworkSuccess.class);
				intent.putExtra("homeworkId",homeworkId);
				intent.putExtra("courseId",courseId);
				startActivity(intent);
				finish();
			} else if (errorCode == 2000) {
				openActivity(ActivityUploadWorks.this, ActivityLogin.class);
			} else {
				// An empty message means no reply was parsed, so a network hint is shown instead.
				if (errorMessage.equals("")) {
					showMsg("请检查网络");
				} else {
					showMsg(errorMessage);
				}
			}
			dialogs.dismiss();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		// "homework" holds ';'-separated paths, and the first one becomes the image; for example,
		// "a.jpg;b.jpg" gives "a.jpg". The empty check matters because splitting "" yields one
		// empty entry.
		String fengmian = sharedPreferences.getString("homework", "");
		String[] fengmians = fengmian.split(";");
		if (!"".equals(fengmian)) {
			imgurl = fengmians[0];
		}
		// The default "null" matches what onDestroy writes; both "null" and "" mean nothing is
		// waiting to upload.
		String upload = sharedPreferences.getString("upload", "null");
		if (!"null".equals(upload) && !"".equals(upload)) {
			String url = sharedPreferences.getString(upload, "");
			// If no server URL is stored for that path yet, it is uploaded; otherwise it is only
			// shown as the background.
			if (url.equals("")) {
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(upload);
				asyncUpLaod.execute();
			} else {

				rl_photo.setBackgroundDrawable(new BitmapDrawable(upload));
				iv_photo.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Resets both keys so the next opening starts without a pending or preselected image.
		Editor editor = sharedPreferences.edit();
		editor.putString("upload", "null");
		editor.putString("homework", "");
		editor.commit();
		super.onDestroy();
	}

}
