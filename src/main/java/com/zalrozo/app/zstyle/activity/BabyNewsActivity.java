/*
 * Edits an existing baby's profile or adds a new one: nickname, sex, birthday and head picture,
 * with intent extras prefilling the fields and deciding whether delete is offered. A head picture
 * reaches an AsyncUpLaod task by one of two routes. A cropped bitmap left in the static cutBitmap
 * is picked up in onResume, or a camera shot written to the path in name is read back in
 * onActivityResult and rotated by its EXIF tag. The task uploads the picture, stores the returned
 * url in imgUrl and toggles the volatile flag, which SubmitAllData checks before calling
 * reqAddBaby. On success a SelectCharacterEvent may be posted and this and stacked activities
 * finish; delete calls reqDelBaby.
 */
package com.zalrozo.app.zstyle.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityFolder;
import com.zalrozo.app.base.activity.ActivityBase;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.RoundImageView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.PictureUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.event.SelectCharacterEvent;
import com.zalrozo.app.zstyle.pop.AutoBtnPop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxToast.ToastView;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 宝宝信息页面
 */
public class BabyNewsActivity extends ActivityBase implements View.OnClickListener{
	private ImageView iv_back;			//返回箭头
	private TextView tv_back;			//返回字体
	private RelativeLayout rl_back;		//返回按钮
	private TextView tv_title;			//页面标题
	private RelativeLayout rl_right;	//确认按钮
	private TextView tv_right;			//确认字体
	/**
	 * Kept as a string from the intent, parsed to int only when deleting, and echoed in the "View"
	 * event.
	 */
	private String id;		//宝宝id
	private AutoBtnPop pop;
	private RoundImageView iv_touxiang;
	private ImageLoader imageLoader;   //imageloader实例
	/**
	 * Static, so it outlives this instance; onResume reads it, shows it, uploads it and clears it.
	 */
	public static Bitmap cutBitmap = null;		//用户裁剪后的图片
	//上传头像所需的url
	private String url_upload = SanBoxUrl.Url + "/gimg/upload?";
	private String url;
	private String imgUrl; 				//头像url
	/**
	 * year, month and day seed the date picker and are overwritten by each pick, so the dialog
	 * reopens on the last choice; month is zero-based like Calendar.MONTH.
	 */
	private int year;
	private int month;
	private int day;
	private Calendar mycalendar;
	/**
	 * "View" shows the delete button and takes the edit branch on submit; any other non-null value
	 * except "addView" posts the new babyId; null and "addView" post nothing.
	 */
	private String clickView ;			//点击的是哪一个view
	private String nickname = "";		//昵称
	private String sex = "";			//性别
	private String birthday = "";		//生日
	private SelectDialog dialogs ;
	private DisplayImageOptions options_head;		//头像显示选项
	private EditText et_name;			//输入宝宝昵称
	private TextView tv_birthday;		//设置宝宝生日
	/**
	 * "mother" maps role to "1002", "father" to "1001"; any other value leaves role as it was,
	 * null at first.
	 */
	private String juese;
	private String role;
	private TextView tv_sex;			//设置宝宝性别
	/**
	 * Camera output path, set only when the camera is chosen; a non-empty name is what makes
	 * onActivityResult process the file.
	 */
	private String name;
	private TextView tv_delete;
	private String token;
	//图片是否上传成功的标志位
	private volatile boolean flag = true;
	
	//弹出上传对话框
	private void showSendingDialog() {
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}
	
	//有裁剪后的图片时,显示并上传
	@Override
	protected void onResume() {
		super.onResume();
		// cutBitmap is cleared before the task runs so a later resume does not upload it twice;
		// the task keeps its own reference.
		if(cutBitmap!=null){
			iv_touxiang.setImageBitmap(cutBitmap);
			AsyncUpLaod asyncUpLaod = new AsyncUpLaod(cutBitmap);
			cutBitmap = null;
			asyncUpLaod.execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_news);
		initView();
		initImageLoader();	//初始化imageloader
		
		bindData();
		bindListener();
	}
	
	private void initImageLoader(){
		//获取imageLoader实例
		imageLoader = ImageLoader.getInstance();
		//显示头像图片的图片显示选项
		options_head = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.sign_icon_zhanweitu)
		.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)
		.showImageOnFail(R.drawable.sign_icon_zhanweitu)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		
	}
	
	//拍照以后返回图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only name and the file's existence are checked, not requestCode or resultCode.
		if (name!=null&&!name.equals("")) {  
	            File file = new File(name);
	            if (file.exists()) {
	            //显示拍摄的图片
	            imageLoader.displayImage("file://"+ name, iv_touxiang,
	            options_head);
	            //获得图片角度
	            int degree = readPictureDegree(name);
	            //获得旋转过的Bitmap
	            Bitmap bm = getBitmap(name, degree);
	            // bm is null when decoding failed or ran out of memory; the task then falls back
	            // to cutBitmap.
	            AsyncUpLaod asyncUpLaod = new AsyncUpLaod(bm);
				asyncUpLaod.execute();
			   }
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	private void bindData() {
		//获取传过来的宝宝id
		id = getIntent().getStringExtra("id");
		//获取传过来的判断时addview还是view
		clickView = getIntent().getStringExtra("ClickView");
		// Anything other than "View", null included, hides the delete button.
		if("View".equals(clickView)){
			tv_delete.setVisibility(View.VISIBLE);
		}else{
			tv_delete.setVisibility(View.GONE);
		}
		//获取传过来的头像url
		imgUrl =  getIntent().getStringExtra("Headimgurl");
		//获取传过来的宝宝昵称
		String nickname =  getIntent().getStringExtra("nickname");
		//获取传过来的宝宝生日
		String endDate =  getIntent().getStringExtra("endDate");
		//获取传过来的宝宝性别
		String sex =  getIntent().getStringExtra("sex");
		juese = getIntent().getStringExtra("juese");
		//设置时间
		mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		
		pop = new AutoBtnPop(this);
		pop.create().addBtn("相册", "拍照");
		pop.setOnClickListener(new AutoBtnPop.OnClickListener() {
			
			@Override
			public void onOther(int postion) {
				// Position 0 opens ActivityFolder with type 1 and activity "baby"; position 1
				// starts the camera.
				if (postion==0) {
					Intent intent = new Intent(BabyNewsActivity.this,
							ActivityFolder.class);
					Bundle bundle = new Bundle();//创建Bundle对象
					bundle.putInt("type", 1);//装入数据
					bundle.putString("activity", "baby");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if(postion==1){
					// The 14-digit second-resolution timestamp names the file, so two shots in the
					// same second share one path.
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				    String   date    =    sDateFormat.format(new    java.util.Date()); 
				    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				    name = Environment.getExternalStorageDirectory().getAbsolutePath();
				    name = name + "/pic" + date + ".jpg";
				    // "output" is the key of MediaStore.EXTRA_OUTPUT, so the camera writes the
				    // full image to this file instead of returning a thumbnail.
				    imageCaptureIntent.putExtra("output", Uri.fromFile(new File(name)));
				    startActivityForResult(imageCaptureIntent, 0);
				}
				pop.dismiss();
			}
			
			@Override
			public void onCencle() {
				pop.dismiss();
				
			}
		});
		
		if (imgUrl!=null) {
			Utils.loadImage_head(imgUrl, iv_touxiang);
		}
		
		//遍历传过来的属性，并显示出来
		if (nickname!=null) {
			et_name.setText(nickname);
		}
		if (endDate!=null) {
			tv_birthday.setText(endDate);
		}
		if (sex!=null) {
			tv_sex.setText(sex);
		}
	}
	
	private void bindListener() {
		rl_back.setOnClickListener(this);
		rl_right.setOnClickListener(this);
		iv_touxiang.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
	}
	
	//弹出性别框
	private void showSexBtn(){
		// A separate local pop that hides the field of the same name, so the photo menu is
		// untouched.
		final AutoBtnPop pop = new AutoBtnPop(this);
		pop.create().addBtn("男", "女").show();
		pop.setOnClickListener(new AutoBtnPop.OnClickListener() {
			
			@Override
			public void onOther(int postion) {
				//改变tv_sex的字体颜色
				tv_sex.setTextColor(0xff999999);
				//点中男,显示性别为男
				if (postion==0) {
					tv_sex.setText("男");
				} else if(postion==1){		//点中女,显示性别为女
					tv_sex.setText("女");
				}
				pop.dismiss();
				// Calling onResume directly reruns its cutBitmap check, so a pending cropped
				// picture is uploaded now.
				onResume();
			}
			
			@Override
			public void onCencle() {
				pop.dismiss();
			}
		});
	}
	
	private void initView() {
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		rl_back.setVisibility(View.VISIBLE);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("宝宝信息");
		
		rl_right = (RelativeLayout)findViewById(R.id.rl_right);
		rl_right.setVisibility(View.VISIBLE);
		tv_right = (TextView)findViewById(R.id.tv_right);
		
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_right.setText("确定");
		tv_back = (TextView)findViewById(R.id.tv_back);
		tv_back.setText("上一步");
		
		iv_back= (ImageView)findViewById(R.id.iv_back);
		iv_touxiang = (RoundImageView) findViewById(R.id.iv_touxiang);
		iv_back.setVisibility(View.GONE);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_touxiang:
			pop.show();
			break;
		case R.id.tv_birthday:
			//弹出选择日期的对话框
			DatePickerDialog ad = new DatePickerDialog(this,Datelistener,year,month,day);
			// Capping at today's time keeps future birthdays out.
			ad.getDatePicker().setMaxDate(mycalendar.getTimeInMillis());
			ad.show();
			break;
		case R.id.tv_sex:
			//弹出性别选择对话框
			showSexBtn();
			break;
			
		case R.id.tv_delete:
			SanBoxService service = SanBoxService.getInstance();
			if (id!=null) {
				// A non-numeric id throws NumberFormatException here, with nothing catching it.
				int bab_id = Integer.parseInt(id);
				token = SharedPreferenceUtils.getToken(BabyNewsActivity.this);
				//调用删除宝宝接口
				service.reqDelBaby(this, token, bab_id, new RequestCallback() {
					
					@Override
					public void complete(WsResult ret) {
						//如果删除baby信息成功，则toast提示删除成功
						if (ret.isSucess()) {
							SanBoxToast	.makeText(BabyNewsActivity.this, "删除成功", Toast.LENGTH_SHORT, ToastView.type1)
							.show();
							//然后finish掉当前Activity
							for (int i = 3; i < activityList.size(); i++) {
								activityList.get(i).finish(); }
							BabyNewsActivity.this.finish();
						}
					}
				});
			}
			break;
		case R.id.rl_back:
			finish();
			break;	
		case R.id.rl_right:
			SubmitAllData();
			break;
		default:
			break;
		
		}
		
	}
	
		
	private void SubmitAllData() {
		if ("mother".equals(juese)) {
			role = "1002";
		} else if ("father".equals(juese)) {
			role = "1001";
		}
		// born is -1 when the extra is absent.
		int born = getIntent().getIntExtra("born", -1);

		token = SharedPreferenceUtils.getToken(BabyNewsActivity.this);
		//获取昵称
		nickname = et_name.getText().toString();
		//如果昵称为空, 提示输入昵称
		if(nickname.equals("")){
			SanBoxToast.makeText(BabyNewsActivity.this, "请输入昵称", Toast.LENGTH_SHORT, ToastView.type1)
			.show();
		}else{
			birthday = tv_birthday.getText().toString();
			//如果birthday未设置, 提示输入生日
			if(birthday.equals("请输入宝宝生日")){
				SanBoxToast.makeText(BabyNewsActivity.this, "请输入生日", Toast.LENGTH_SHORT, ToastView.type1)
				.show();
			}else{
				sex = tv_sex.getText().toString();
				//如果sex未选择, 提示输入性别
				if(sex.equals("请选择")){
					SanBoxToast.makeText(BabyNewsActivity.this, "请输入性别", Toast.LENGTH_SHORT, ToastView.type1)
					.show();
				} else {

					// flag is false only while an upload runs, so submitting then would send a
					// stale imgUrl.
					if (!flag) {
						SanBoxToast.makeText(BabyNewsActivity.this,
								"头像正在上传,请稍候", Toast.LENGTH_SHORT, ToastView.type1)
								.show();
					} else {
						// 弹出进度条
						showSendingDialog();

						SanBoxService service = SanBoxService.getInstance();
						// 调用添加宝宝的接口
						if (!nickname.equals("") && !sex.equals("")
								&& !birthday.equals("")) {
							// imgUrl may still be null when no picture was passed in or uploaded.
							service.reqAddBaby(BabyNewsActivity.this, token,
									role, born, nickname, sex, imgUrl, birthday,
									new RequestCallback() {

										@Override
										public void complete(WsResult ret) {
											// 如果添加或更改宝宝信息成功，则toast提示
											if (ret.isSucess()) {
												// 如果在View页面的点击就发送事件通知宝宝信息已修改

												if (clickView != null) {
													// An edit ("View") posts the id, shows "修改成功" and
													// returns; every other outcome falls through to the
													// add-success path below.
													if (!clickView
															.equals("addView")) {
														if (clickView
																.equals("View")) {
															EventBus
																	.getDefault()
																	.post(
																			new SelectCharacterEvent(
																					"" + id,
																					"View"));
															dialogs.dismiss();
															SanBoxToast
																	.makeText(
																			BabyNewsActivity.this,
																			"修改成功",
																			Toast.LENGTH_SHORT,
																			ToastView.type1)
																	.show();

															// 然后finish掉当前Activity
															for (int i = 3; i < activityList
																	.size(); i++) {
																activityList
																		.get(i)
																		.finish();
															}
															BabyNewsActivity.this
																	.finish();
															// Returning skips the "添加成功" toast and the second
															// round of finishes.
															return;
														} else {
															// 否则发送新的宝宝id
															EventBus
																	.getDefault()
																	.post(
																			new SelectCharacterEvent(
																					""
																							+ ret
																									.getData()
																									.get(
																											"babyId"),
																					"addView"));
														}
													}
												}
												dialogs.dismiss();
												SanBoxToast
														.makeText(
																BabyNewsActivity.this,
																"添加成功",
																Toast.LENGTH_SHORT,
																ToastView.type1)
														.show();

												// 然后finish掉当前Activity
												for (int i = 3; i < activityList
														.size(); i++) {
													activityList.get(i)
															.finish();
												}
												BabyNewsActivity.this.finish();
											} else {
												// On failure the dialog closes and the page stays
												// open for a retry.
												dialogs.dismiss();
												SanBoxToast.makeText(BabyNewsActivity.this, "提交失败", Toast.LENGTH_SHORT, ToastView.type1)
												.show();
											}
										}
									});
						}
					}
				}

			}
		}
	}
	
	//监听器--时间选择对话框
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener()
	{  
		@Override
	    public void onDateSet(DatePicker view, int myyear, int monthOfYear,
	            int dayOfMonth) {
	        //修改year、month、day的变量值，以便以后单击按钮时，DatePickerDialog上显示上一次修改后的值
	        year = myyear;
	        month = monthOfYear;
	        day = dayOfMonth;
	        //更新日期
	        updateDate();
	        
	    }
	    //更新生日显示
	    private void updateDate()
	    {
	    	// For example month index 0 and day 5 display as year-1-5; the month gets +1 and
	    	// nothing is zero-padded.
	    	tv_birthday.setTextColor(0xff999999);
	    	//更新tv_birthday上的显示
	    	tv_birthday.setText(year+"-"+(month+1)+"-"+day); 
	    } 
	};
	
	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 when the file has no orientation tag or ExifInterface throws IOException.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; flipped or transposed orientations
			// give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 读取图片并按照某个角度进行旋转
	 * 
	 * @param path
	 *            图片路径
	 * @param degree
	 *            旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap getBitmap(String path, int degree) {
		Bitmap returnBm = null;
		Bitmap bm = null;
		// 根据旋转角度，生成旋转矩阵
		try{
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		BitmapFactory.Options options=new BitmapFactory.Options();
        // A sample size of 2 halves each side, so a 4000x3000 photo decodes as 2000x1500, a
        // quarter of the pixels.
        options.inSampleSize=2;

		// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
		bm = BitmapFactory.decodeFile(path, options);
		// The matrix rotates the copy, with filtering on; the bitmap returned is a new one.
		returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(), matrix, true);
		}catch (OutOfMemoryError e1) {  
	        // 内存不足时忽略
	    }  
		// A failed decode yields null rather than a bitmap.
		if (bm == null) {
			returnBm = null;
		}
		
		return returnBm;
	}
	
	/**
	 * AsyncTask runs onPreExecute and onPostExecute on the UI thread, doInBackground off it, which
	 * is why flag is volatile.
	 */
	class AsyncUpLaod extends AsyncTask<String, Void, String> {

		private Bitmap ImageBm;
		/**
		 * "true" only after the url is parsed; onPostExecute ignores it.
		 */
		String result = "false";

		public AsyncUpLaod(Bitmap bm) {
			ImageBm = bm;
		}

		@Override
		protected void onPreExecute() {
			// Set before the background work starts, so SubmitAllData blocks from the moment
			// execute is called.
			flag = false;
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jobj;
			try {
				// A null bitmap from getBitmap falls back to the static cutBitmap.
				if (ImageBm == null) {
					jobj = new JSONObject(PictureUtil
							.cutphotoAndUpload(url_upload, cutBitmap, 80));
				} else {
					jobj = new JSONObject(PictureUtil
							.cutphotoAndUpload(url_upload, ImageBm, 80));
				}

				// Throws if the response lacks "url", leaving imgUrl at its previous value and
				// result at "false".
				imgUrl = jobj.getString("url");

				flag = true;
				result = "true";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Resets flag whether or not the upload worked, so a failed upload never blocks
			// submitting.
			flag = true;
		}

	}
}
