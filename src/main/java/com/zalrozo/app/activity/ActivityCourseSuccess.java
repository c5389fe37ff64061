/*
 * Shown after a course or a piece of work is published, offering a button to view it, a button to
 * go home, and buttons to share a link to it. Intent extras fill the ids, title, intro and image
 * URL; the id picks the share URL and the view button's label and target. The image loads into the
 * page and, once decoded, a 150 by 150 copy is kept as the WeChat thumbnail. QQ, QZone and Sina
 * Weibo shares go through ShareSDK, and WeChat shares go through IWXAPI with a scene number.
 * onCreate must find the views before binding listeners and data, and changeView runs last because
 * it reads isCourse, which bindData sets.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.tool.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class ActivityCourseSuccess extends ActivityFrame {
	
	private Button btn_chakan, btn_gohmoe;
	private ImageView iv_qq, iv_qzone, iv_wechat, iv_wechatmoments, iv_wechatfavorite
					  ,iv_sinaweibo;
	private String shareUrl;
	private ImageView iv;
	/**
	 * Stays null until the image finishes loading, so a WeChat share made before then goes out
	 * with no thumbnail.
	 */
	private Bitmap thumb;

	//成为作品过来的传递参数
	private int courseId;//课程id
	private int homeworkId;//作品id
	private String title;//作品标题
	private String intro;//描述
	private String imageurl;//图片

	/**
	 * When true, changeView hides both the share area and the text area.
	 */
	private boolean isCourse;//判断是从课程发布成功还是作品发布成功

	private LinearLayout ll_share,ll_text;//整体分享区域

	private Intent intent;//传递过来的意图


	private static final String QQ_APP_ID="YOUR_QQ_APP_ID";
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信AppId;
	private IWXAPI wxapi;									   // IWX对象,用来发送信息给微信
	private SharedPreferences sharedPreferences;			   // 获取和存储信息的对象

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);
        
        initView();
        
        bindListener();// 点击监听器
		
		bindData();

		changeView();
    }

	private void changeView() {
		// The share and text areas are hidden only for a published course; otherwise the layout's
		// own visibility applies.
		if (isCourse){

			ll_share.setVisibility(View.GONE);
			ll_text.setVisibility(View.GONE);
		}
	}

	private void bindData() {
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);
		wxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		intent = getIntent();
		isCourse= intent.getBooleanExtra("isCourse",false);
		courseId = intent.getIntExtra("courseId", -1);
		homeworkId = intent.getIntExtra("homeworkId", -1);
		// courseId is checked first, so it wins if both ids are passed; with neither, shareUrl
		// stays null and the button keeps its layout text.
		if (courseId != -1) {
			shareUrl = "http://share.example/sanbox/h5/share/course/"+courseId;
			btn_chakan.setText("查看教程");
		}else if (homeworkId != -1) {
			shareUrl = "http://share.example/sanbox/h5/share/homework/"+homeworkId;
			btn_chakan.setText("查看作品");
		}
		title = intent.getStringExtra("title");
		// Missing extras become empty strings so the share titles and text built later never
		// contain the word null.
		if (title == null) {
			title = "";
		}
		intro = intent.getStringExtra("intro");
		if (intro == null) {
			intro = "";
		}
		imageurl = intent.getStringExtra("imageurl");
		if (imageurl == null) {
			imageurl = "";
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sign_icon_zhanweitu) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.sign_icon_zhanweitu)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
				.build();//构建完成
		// The listener runs when loading ends; only a successful load produces the share
		// thumbnail.
		ImageLoader.getInstance().displayImage(imageurl, iv, options, new MyImageLoadingListener());
	}

	// 图片加载完成后生成分享用的缩略图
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
				// Scaled copy used only as the WeChat thumbnail; the on-screen image is the one
				// the loader displays.
				thumb = Bitmap.createScaledBitmap(loadedImage, 150, 150, true);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

    private void bindListener() {
		btn_chakan.setOnClickListener(this);
		btn_gohmoe.setOnClickListener(this);
		iv_wechatfavorite.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_qzone.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		iv_wechatmoments.setOnClickListener(this);
		iv_sinaweibo.setOnClickListener(this);
	}

	private void initView() {
		btn_chakan = (Button) findViewById(R.id.btn_chakan);
		btn_gohmoe = (Button) findViewById(R.id.btn_gohmoe);

		iv_wechatfavorite = (ImageView) findViewById(R.id.iv_wechatfavorite);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
		iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
		iv_wechatmoments = (ImageView) findViewById(R.id.iv_wechatmoments);
		iv_sinaweibo= (ImageView) findViewById(R.id.iv_sinaweibo);

		iv = (ImageView) findViewById(R.id.iv);

		ll_share=(LinearLayout)findViewById(R.id.ll_share);
		ll_text=(LinearLayout)findViewById(R.id.ll_text);
	}

	/**
	 * The same parameters serve QQ and QZone; only the platform name passed in differs, and the
	 * link is set as both the title link and the site link.
	 */
	private void shareQQ(String name) {
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("[闪闪早教]" + title);
		sp.setTitleUrl(shareUrl); // 标题的超链接
		sp.setText(intro);
         
		sp.setImageUrl(imageurl);
		sp.setSite("闪闪早教");
		sp.setSiteUrl(shareUrl);
		Log.i("iii", "shareUrl---"+shareUrl);
		Platform qzone = ShareSDK.getPlatform(name);
		// With a null listener nothing reports back whether the share succeeded or was cancelled.
		qzone.setPlatformActionListener(null); // 设置分享事件回调
		qzone.share(sp);
	}

	
	// 微信分享
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		Log.i("iii", "shareUrl---"+shareUrl);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "[闪闪早教]"+title;
		msg.description = imageurl;
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = flag;

		// commit writes synchronously, so wxtype is stored before the request is handed to WeChat.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("wxtype", 1);
		editor.commit();

		wxapi.sendReq(req);
	}
	
	// 新浪微博分享
	private void shareSina() {
		ShareSDK.initSDK(this);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle("[闪闪早教]"+title); // 标题
		// Weibo gets no separate link field, so the URL is appended straight after the intro with
		// no separator.
		params.setText(intro + shareUrl); // 文本

		params.setImageUrl(imageurl);

		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(new PlatformActionListener() { // 设置分享事件回调
					// 到新浪微博
					@Override
					public void onError(Platform platform, int action, Throwable throwable) {
						showMsg("错误");
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> res) {
					}

					@Override
					public void onCancel(Platform platform, int action) {
						showMsg("取消");
					}
				});
		weibo.share(params);
	}

	// 用于区分分享操作的id
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_qq:
            // Every share button records the same analytics event before checking whether the
            // target app is available.
            TCAgent.onEvent(this, "发布成功-分享");
        	// QQ and QZone both depend on the QQ app, so both use the same installed-and-supported
        	// check.
        	if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this)){
        		shareQQ(QQ.NAME);
        	}else{
        		showMsg("未安装qq或者版本过低");
        	}
			break;  
        case R.id.iv_qzone:
            TCAgent.onEvent(this, "发布成功-分享");
        	if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this)){
        		shareQQ(QZone.NAME);
        	}else{
        		showMsg("未安装qq或者版本过低");
        	}
			break;
        case R.id.iv_wechat:
            TCAgent.onEvent(this, "发布成功-分享");
			if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
				wechatShare(0);
			}else{
				showMsg("未安装微信或者版本过低");
			}
			break; 
    	case R.id.iv_wechatmoments:
            TCAgent.onEvent(this, "发布成功-分享");
    		if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
    			wechatShare(1);
    		}else{
				showMsg("未安装微信或者版本过低");
			}
    		break;
    	case R.id.iv_sinaweibo:
            TCAgent.onEvent(this, "发布成功-分享");
    		// Weibo is shared without an install check; the listener reports errors and
    		// cancellations.
    		shareSina();
    		break;
    		
    	case R.id.iv_wechatfavorite:
            TCAgent.onEvent(this, "发布成功-分享");
    		if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
    			wechatShare(2);
    		}else{
				showMsg("未安装微信或者版本过低");
			}
    		break;
        case R.id.btn_chakan:
            TCAgent.onEvent(this, "发布成功-查看");
        	// The same id priority as in bindData: a course opens the course browser, a piece of
        	// work opens its detail page, and with neither id the click does nothing and the
        	// screen stays open.
        	if (courseId != -1) {
				// 把courseId传递到教程浏览界面
				Intent intent = new Intent(this, ActivityCourseBrowse.class);
				intent.putExtra("courseId", courseId);
				startActivity(intent);
				finish();
        	}else if (homeworkId != -1) {
        		Intent intent = new Intent(this, ActivityHomeWorkDetail.class);
				intent.putExtra("homeworkId", homeworkId);
				startActivity(intent);
				finish();
        	}
        	break;
        case R.id.btn_gohmoe:
            TCAgent.onEvent(this, "发布成功-回首页");
        	// Goes to the home page and closes this screen so Back does not return here.
        	openActivity(this, ActivityHomePageFragment.class);
        	finish();
        	break;
		}
        super.onClick(v);
    }

}
