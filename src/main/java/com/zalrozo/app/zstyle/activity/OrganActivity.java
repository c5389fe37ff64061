/*
 * Displays the detail page of one organization, identified by the "orgCode" intent extra. onCreate
 * reads that code and requests the organization's data from SanBoxService. On success the header
 * is filled in (title, intro, score stars, avatar and header background) and five fragments are
 * built for the ViewPager, each receiving the same model as JSON; on failure a toast is shown and
 * the screen closes. Two rows of tabs, one inside the scrolling content and one shown at the top
 * once the content scrolls up under the title bar, select pages, and onPageSelected highlights the
 * matching tab in both rows and moves their underlines. Sticky EventBus events posted by the
 * fragments resize the pager to their list height; the activity registers in onCreate and
 * unregisters in onDestroy.
 */
package com.zalrozo.app.zstyle.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ScheduleActivity;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.wxapi.WXParam;
import com.zalrozo.app.zstyle.adapter.FragmentPageAdapter;
import com.zalrozo.app.zstyle.event.OrganCommentEvent;
import com.zalrozo.app.zstyle.event.OrganCourseEvent;
import com.zalrozo.app.zstyle.event.OrganSportsEvent;
import com.zalrozo.app.zstyle.fragment.OrganCommentFragment;
import com.zalrozo.app.zstyle.fragment.OrganCourseFragment;
import com.zalrozo.app.zstyle.fragment.OrganEnvironmentFragment;
import com.zalrozo.app.zstyle.fragment.OrganHomePageFragment;
import com.zalrozo.app.zstyle.fragment.OrganSportsFragment;
import com.zalrozo.app.zstyle.interfaces.ScollViewListener;
import com.zalrozo.app.zstyle.model.OrganVipDetailModel;
import com.zalrozo.app.zstyle.pop.SharePop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxShare;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.weiget.MyScollView;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;
import com.zalrozo.app.zstyle.weiget.ScrollViewExtend;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构详细
 */
public class OrganActivity extends ActivityFrame implements ViewPager.OnPageChangeListener {
	/**
	 * Cached lazily by showtab from R.id.top; its screen position decides whether the top tab row
	 * is shown.
	 */
	private View flagView;
	private String orgCode;

	private SharePop share;
	@SanBoxViewInject(R.id.rl_bg)
	private RelativeLayout rl_bg;
	@SanBoxViewInject(R.id.tv_intro)
	private TextView tv_intro;
	@SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(R.id.ll_star)
	private LinearLayout ll_star;
	@SanBoxViewInject(R.id.tv_score)
	private TextView tv_score;
	/**
	 * Looked up by hand in initView rather than injected; showtab measures it as the fixed
	 * reference point.
	 */
	private RelativeLayout title_bar;
	@SanBoxViewInject(R.id.rl_home_top)
	private RelativeLayout rl_home_top;

	@SanBoxViewInject(R.id.home_top)
	private LinearLayout home_top;

	@SanBoxViewInject(R.id.tv_title)
	private TextView tv_title;

	@SanBoxViewInject(text = R.string.back, value = R.id.tv_back)
	private TextView tv_back;

	@SanBoxViewInject(R.id.tv_organ_name)
	private TextView tv_organ_name;

	@SanBoxViewInject(R.id.vp_organ)
	private ViewPager vp_organ;

	@SanBoxViewInject(R.id.tv_homepage)
	private TextView tv_homepage;

	@SanBoxViewInject(R.id.tv_course)
	private TextView tv_course;
	@SanBoxViewInject(R.id.tv_course_top)
	private TextView tv_course_top;

	@SanBoxViewInject(R.id.tv_sports)
	private TextView tv_sports;
	@SanBoxViewInject(R.id.tv_sports_top)
	private TextView tv_sports_top;

	@SanBoxViewInject(R.id.tv_environment)
	private TextView tv_environment;
	@SanBoxViewInject(R.id.tv_environment_top)
	private TextView tv_environment_top;

	@SanBoxViewInject(R.id.tv_comment)
	private TextView tv_comment;
	@SanBoxViewInject(R.id.tv_comment_top)
	private TextView tv_comment_top;

	@SanBoxViewInject(R.id.tv_homepage_top)
	private TextView tv_homepage_top;

	@SanBoxViewInject(R.id.iv_touxiang)
	private ImageView iv_touxiang;

	@SanBoxViewInject(R.id.scollview)
	private MyScollView scollview;

	@SanBoxViewInject(R.id.v_line)
	private View v_line;
	@SanBoxViewInject(R.id.v_line_top)
	private View v_line_top;
	@SanBoxViewInject(R.id.top)
	private LinearLayout top;

	/**
	 * Tab most recently passed to setUnLineLocation. Click handlers compare against it to skip
	 * reselecting, and the animated branch starts from it. After onPageSelected it holds the
	 * top-row tab, because that call comes second.
	 */
	private View lastView;
	/**
	 * Screen x of the tab last measured in the layout branch of setUnLineLocation; the translate
	 * animation measures offsets from it.
	 */
	private int lineLeftMargin;
	private ImageLoader imageLoader;

	private DisplayImageOptions options;
	private DisplayImageOptions options_head;

	// 滑到底部的次数
	private int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organ);
		initView();

		initImageLoader();
		bindData();
		// The request callback uses injected views and share, which are only set further down by
		// inject and bindListener, so it relies on running after onCreate has finished.
		reqOrganinfo();
		// Fills every @SanBoxViewInject field and wires @SanBoxOnClick methods; before this line
		// those fields are null.
		SanBoxViewUtils.inject(this);
		// Sticky registration also delivers the latest already-posted OrganCourse, OrganSports and
		// OrganComment events, so a height posted before registration is still applied.
		EventBus.getDefault().registerSticky(this);
		// Places the lower underline under the first tab once layout has run, and records that tab
		// in lastView.
		setUnLineLocation(v_line, tv_homepage, true);
		vp_organ.setOnPageChangeListener(this);
		scollview.setScrollViewListener(new ScollViewListener() {

			@Override
			public void onScrollChanged(ScrollViewExtend scrollView, int x, int y, int oldx, int oldy) {
				// Runs on every scroll change, so the top tab row appears and disappears as the
				// content moves.
				showtab();

			}

		});

		scollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 返回的就是里面的LinearLayout
					View view = ((ScrollView) v).getChildAt(0);

					Log.e("getMeasuredHeight()---->", view.getMeasuredHeight() + "");
					Log.e("getScrollY()------->", v.getScrollY() + "");
					Log.e("getHeight()------->", v.getHeight() + "");

					// 视图的高度等于视图的请求的高度+滚动条的索引距离
					if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
						++i;
						Log.i("i------->", i + "");

						for (int j = 0; j < 10; j++) {

						}

					}

				}
				// Returning false leaves the touch unconsumed, so the ScrollView still scrolls
				// normally.
				return false;
			}
		});

		bindListener();
	}

	@Override
	protected void onDestroy() {
		// Matches registerSticky in onCreate so the bus stops delivering to this finished
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void bindListener() {
		// The share icon is hidden, but the popup is still created here so iv_rights has a
		// SharePop to open.
		findViewById(R.id.iv_rights).setVisibility(View.GONE);
		share = new SharePop(this);
		// Success only shows a toast; failure and cancel both reset WXParam.AddFxNum.homeworkId to
		// 0.
		share.setShareCallBack(new SanBoxShare.ShareCallBack() {

			// 分享成功回调
			@Override
			public void onSucess(Integer type) {

				SanBoxToast.makeText(OrganActivity.this, "分享成功", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();

			}

			// 分享失败回调
			@Override
			public void onFail(Integer type) {
				WXParam.AddFxNum.homeworkId = 0;
			}

			// 取消分享
			@Override
			public void onCancel(Integer type) {
				WXParam.AddFxNum.homeworkId = 0;
			}
		});

	}

	private void initImageLoader() {

		// Options for the header background. RGB_565 uses two bytes per pixel instead of four for
		// ARGB_8888.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.sign_icon_zhanweitu) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.sign_icon_zhanweitu) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();

		options_head = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.sign_icon_zhanweitu) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.sign_icon_zhanweitu)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.sign_icon_zhanweitu) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(this, 62), 0))
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
	}

	// 图片加载异步回调，用于把背景设置为整张图片
	private class MyImageLoadingListener implements ImageLoadingListener {

		/**
		 * Layout whose background becomes the loaded bitmap; a failed or cancelled load leaves its
		 * background unchanged.
		 */
		RelativeLayout relativeLayout;

		public MyImageLoadingListener(RelativeLayout layout) {

			this.relativeLayout = layout;

		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is skipped, so the previous background stays.
			if (loadedImage != null)
				relativeLayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

	}

	private void bindData() {
		// Null if the extra is absent; it is passed unchanged to the request and to
		// ScheduleActivity.
		orgCode = getIntent().getStringExtra("orgCode");

	}

	private void initView() {
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);

	}

	/**
	 * 获取机构信息
	 */
	private void reqOrganinfo() {
		SanBoxService SBService = SanBoxService.getInstance();

		SBService.reqOrganinfoVip(this, orgCode, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					Gson gson = new Gson();
					// getData() is serialized back to JSON and parsed again, which turns whatever
					// generic structure it holds into an OrganVipDetailModel.
					OrganVipDetailModel organVipDetailModel = gson.fromJson(gson.toJson(ret.getData()), OrganVipDetailModel.class);
					setActivityUi(organVipDetailModel);

					initContent(organVipDetailModel);

				} else {
					SanBoxToast.makeText(getApplicationContext(), ret.getErrorMessage(), Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
					// On failure the server message is shown and the screen closes, so no partial
					// page is left visible.
					finish();
				}

			}
		});

	}

	public void setActivityUi(OrganVipDetailModel organVipDetailModel) {

		tv_title.setText(organVipDetailModel.getOrg_name());

		// The displayImage calls below target the same ImageView, so the URL they choose is what
		// finally shows.
		imageLoader.displayImage(organVipDetailModel.getImgurl(), iv_touxiang, options_head);

		String headimgurl = organVipDetailModel.getImgurl();
		tv_intro.setText(organVipDetailModel.getIntro());

		// The score is text parsed with Double.parseDouble, so a non-numeric value throws
		// NumberFormatException; a null score leaves the stars and score text empty.
		if (organVipDetailModel.getScore() != null) {
			tv_score.setText(organVipDetailModel.getScore());
			initStarView(Double.parseDouble(organVipDetailModel.getScore()), ll_star);
		}

		if (headimgurl != null) {
			// URLs containing SanBoxUrl.Url and not ending up as ".jpeg" get "!_s240" appended;
			// any other URL is used as is. The avatar and the background always load the same URL.
			if (headimgurl.contains(SanBoxUrl.Url) && !headimgurl.contains(".jpeg")) {
				imageLoader.displayImage(headimgurl + "!_s240", iv_touxiang, options_head);
				imageLoader.loadImage(headimgurl + "!_s240", options, new MyImageLoadingListener(rl_bg));
			} else {
				imageLoader.displayImage(headimgurl, iv_touxiang, options_head);
				imageLoader.loadImage(headimgurl, options, new MyImageLoadingListener(rl_bg));
			}
		} else {
			imageLoader.displayImage("drawable://" + R.drawable.default_head, iv_touxiang, options_head);
			imageLoader.loadImage("drawable://" + R.drawable.default_head, options, new MyImageLoadingListener(rl_bg));
		}

	}

	/**
	 * 初始化机构评分
	 * 
	 * @param score
	 */
	private void initStarView(double score, LinearLayout ll_star) {
		// Cleared first so repeated calls don't add stars.
		ll_star.removeAllViews();

		// Five stars, i = 1..5. Example score 3.5: stars 1 to 3 are full, star 4 (4 - 3.5 = 0.5)
		// is half, star 5 (1.5) is empty. Score 4 gives four full stars and an empty fifth,
		// because 5 - 4 = 1 is not below 1. A score of 0 or less gives five empty stars, and 5 or
		// more gives five full ones.
		for (int i = 1; i < 6; i++) {
			if (i < score || i == score) {
				ll_star.addView(initImageView(R.drawable.view_star_full_22x22));
			} else if (i - score > 0 && i - score < 1) {
				ll_star.addView(initImageView(R.drawable.view_star_half_22x22));
			} else {
				ll_star.addView(initImageView(R.drawable.view_icon_pingjiaxingxing2));
			}
		}

	}

	private ImageView initImageView(int res) {
		// Each star is a 15dp square with a 3dp left margin, both converted to pixels.
		int w = Utils.dip2px(this, 15);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
		layoutParams.leftMargin = dp2px(3);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(res);
		imageView.setLayoutParams(layoutParams);
		return imageView;
	}

	private void showtab() {

		if (flagView == null)
			flagView = findViewById(R.id.top);
		if (flagView != null && title_bar != null) {
			int[] loc1 = new int[2];
			int[] loc2 = new int[2];

			flagView.getLocationOnScreen(loc1);
			title_bar.getLocationOnScreen(loc2);

			// Shows the top tab row once the in-content tabs rise to within 50dp below the title
			// bar's top. Example at 3x density: title bar at y=75 gives a threshold of 75 + 150 =
			// 225; tabs at y=400 keep it hidden, and tabs at y=225 or above show it.
			if (loc2[1] + Utils.dip2px(this, 50) < loc1[1]) {
				rl_home_top.setVisibility(View.GONE);
			} else {
				rl_home_top.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View v) {
		finish();
	}

	private void showExitDialog() {
		SanBoxDialog.Builder builder = new SanBoxDialog.Builder(this);
		builder.setTitle("电话预约");
		// The same number is used in the message and in the tel: URI.
		builder.setMessage("是否拨打" + "4001234567");
		// Confirm is placed on the negative button and cancel on the positive one. ACTION_CALL
		// dials straight away and needs the CALL_PHONE permission.
		builder.setNegativeButton("确认", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4001234567"));
				startActivity(intent);
				dialog.dismiss();

			}
		});
		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	/**
	 * 拨打电话
	 * 
	 * @param view
	 */
	@SanBoxOnClick(R.id.tv_call)
	public void tv_call(View view) {
		showExitDialog();
	}

	/**
	 * 预约课程
	 * 
	 * @param view
	 */
	@SanBoxOnClick(R.id.tv_schedule)
	public void tv_schedule_listener(View view) {
		Intent intent = new Intent(this, ScheduleActivity.class);
		// ScheduleActivity receives the organization code and a "type" of "1".
		intent.putExtra("orgCode", orgCode);
		intent.putExtra("type", "1");
		startActivity(intent);

	}

	@SanBoxOnClick(R.id.tv_homepage)
	public void tv_homepage(View v) {
		// Tab handlers only change the page; highlighting and the underline follow through
		// onPageSelected. Indices 0 to 4 match the order in which initContent adds the fragments.
		if (lastView != v) {
			vp_organ.setCurrentItem(0);
		}
	}

	/* 分享 */
	@SanBoxOnClick(R.id.iv_rights)
	public void iv_rights(View v) {
		// Opens the SharePop configured by setParamOrgan in initContent.
		share.init();

	}

	@SanBoxOnClick(R.id.tv_course)
	public void tv_course(View v) {
		if (lastView != v) {
			vp_organ.setCurrentItem(1);
		}
	}

	@SanBoxOnClick(R.id.tv_sports)
	public void tv_sports(View v) {
		if (lastView != v) {
			vp_organ.setCurrentItem(2);
		}
	}

	@SanBoxOnClick(R.id.tv_environment)
	public void tv_envoironment(View v) {
		if (lastView != v) {
			vp_organ.setCurrentItem(3);
		}
	}

	@SanBoxOnClick(R.id.tv_comment)
	public void tv_comment(View v) {
		if (lastView != v) {
			vp_organ.setCurrentItem(4);
		}
	}

	@SanBoxOnClick(R.id.tv_homepage_top)
	public void tv_homePgae_top(View v) {
		if (lastView != v) {
			vp_organ.setCurrentItem(0);
		}
	}

	@SanBoxOnClick(R.id.tv_course_top)
	public void tv_course_top(View v) {
		if (lastView != v) {
			vp_organ.setCurrentItem(1);
		}
	}

	@SanBoxOnClick(R.id.tv_sports_top)
	public void tv_sports_top(View v) {
		if (lastView != v) {
			vp_organ.setCurrentItem(2);
		}
	}

	@SanBoxOnClick(R.id.tv_environment_top)
	public void tv_environment_top(View v) {
		if (lastView != v) {
			vp_organ.setCurrentItem(3);
		}
	}

	@SanBoxOnClick(R.id.tv_comment_top)
	public void tv_comment_top(View v) {
		if (lastView != v) {
			vp_organ.setCurrentItem(4);
		}
	}

	/**
	 * Fragments in tab order; the index equals the page number used by the tab handlers.
	 */
	private List<Fragment> views;

	/**
	 * 设置显示的fragment内容
	 * 
	 * @param organVipDetailModel
	 */
	private void initContent(OrganVipDetailModel organVipDetailModel) {
		// Runs on each successful response and builds a new adapter with a fresh list.
		views = new ArrayList<Fragment>();

		OrganHomePageFragment organHomePageFragment = new OrganHomePageFragment();
		OrganCourseFragment organCourseFragment = new OrganCourseFragment();
		OrganSportsFragment organSportsFragment = new OrganSportsFragment();
		OrganEnvironmentFragment organEnvironmentFragment = new OrganEnvironmentFragment();
		OrganCommentFragment organCommentFragment = new OrganCommentFragment();

		// All five fragments share one Bundle holding the model JSON under the key "model".
		Bundle bundle = new Bundle();
		bundle.putString("model", new Gson().toJson(organVipDetailModel));
		organHomePageFragment.setArguments(bundle);
		organCourseFragment.setArguments(bundle);
		organSportsFragment.setArguments(bundle);
		organEnvironmentFragment.setArguments(bundle);
		organCommentFragment.setArguments(bundle);

		views.add(organHomePageFragment);
		views.add(organCourseFragment);
		views.add(organSportsFragment);
		views.add(organEnvironmentFragment);
		views.add(organCommentFragment);

		vp_organ.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), views));

		// 设置分享参数

		final String imgurl = organVipDetailModel.getImgurl();
		final String orgName = organVipDetailModel.getOrg_name();
		final String shareUrl;
		if ("http://203.0.113.15".contains("52")) {
			shareUrl = "http://203.0.113.15/omp-org/h5/sign/" + organVipDetailModel.getOrg_code() + "/Main";
		} else {
			shareUrl = "http://org-share.example/omp-org/h5/sign/" + organVipDetailModel.getOrg_code() + "/Main";
		}
		// Share parameters are set first with no thumbnail. They are replaced once the image has
		// loaded, so sharing before then goes out without a picture.
		share.setParamOrgan(orgName, shareUrl, null, imgurl);
		ImageLoader.getInstance().loadImage(imgurl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (bitmap != null)
					share.setParamOrgan(orgName, shareUrl, Utils.ConvertWechatBitmap(bitmap), imgurl);
			}
		});

	}

	private void highLight(View v) {
		// The array order must match the page order. The selected tab turns green (0xffa4d323) and
		// the rest grey (0xff999999).
		View[] views = { tv_homepage, tv_course, tv_sports, tv_environment, tv_comment };
		for (int i = 0; i < 5; i++) {
			if (views[i] == v) {
				((TextView) v).setTextColor(0xffa4d323);
			} else {
				((TextView) views[i]).setTextColor(0xff999999);
			}
		}
	}

	private void highLightTop(View v) {
		// Same as highLight, but for the copy of the tabs in the top row.
		View[] views = { tv_homepage_top, tv_course_top, tv_sports_top, tv_environment_top, tv_comment_top };

		for (int i = 0; i < 5; i++) {
			if (views[i] == v) {
				((TextView) v).setTextColor(0xffa4d323);
			} else {
				((TextView) views[i]).setTextColor(0xff999999);
			}
		}

	}

	private void setUnLineLocation(final View v_line, final View view, boolean isFirst) {
		// With isFirst true, the update waits for the next layout pass so that the tab has real
		// coordinates and width.
		if (isFirst) {
			ViewTreeObserver vto = view.getViewTreeObserver();

			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				public void onGlobalLayout() {
					ViewTreeObserver obs = view.getViewTreeObserver();
					// Removed at once so the listener runs a single time per call instead of on
					// every layout.
					obs.removeGlobalOnLayoutListener(this);

					int[] location = new int[2];
					view.getLocationOnScreen(location);

					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v_line.getLayoutParams();
					// The tab's screen x is used directly as the left margin, which holds only
					// while the underline's parent starts at screen x 0.
					lp.leftMargin = location[0];
					lineLeftMargin = location[0];
					lp.width = view.getWidth();
					v_line.setLayoutParams(lp);
				}
			});
		} else {
			int[] location = new int[2];
			int[] location2 = new int[2];

			view.getLocationOnScreen(location);
			lastView.getLocationOnScreen(location2);

			ScaleAnimation animation_scale = new ScaleAnimation(lastView.getWidth() * 1.0f / v_line.getWidth(), view.getWidth() * 1.0f / v_line.getWidth(), 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0.5f);
			TranslateAnimation animation_translate = new TranslateAnimation(location2[0] - lineLeftMargin, location[0] - lineLeftMargin, 0, 0);
			AnimationSet set = new AnimationSet(true);
			set.setDuration(200);
			// fillAfter keeps the line at its end position after the 200ms animation.
			set.setFillAfter(true);
			set.addAnimation(animation_scale);
			set.addAnimation(animation_translate);
			v_line.startAnimation(set);
		}
		// Recorded in both branches so the next tab click compares against this tab.
		lastView = view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Each branch updates the lower row and then the top row. With isFirst true, the
		// underlines move after the next layout instead of animating.
		if (position == 0) {
			setUnLineLocation(v_line, tv_homepage, true);
			highLight(tv_homepage);

			setUnLineLocation(v_line_top, tv_homepage_top, true);
			highLightTop(tv_homepage_top);

		} else if (position == 1) {
			setUnLineLocation(v_line, tv_course, true);
			highLight(tv_course);

			setUnLineLocation(v_line_top, tv_course_top, true);
			highLightTop(tv_course_top);

		} else if (position == 2) {
			setUnLineLocation(v_line, tv_sports, true);
			highLight(tv_sports);

			setUnLineLocation(v_line_top, tv_sports_top, true);
			highLightTop(tv_sports_top);

		} else if (position == 3) {
			setUnLineLocation(v_line, tv_environment, true);
			highLight(tv_environment);

			setUnLineLocation(v_line_top, tv_environment_top, true);
			highLightTop(tv_environment_top);

		} else if (position == 4) {
			setUnLineLocation(v_line, tv_comment, true);
			highLight(tv_comment);

			setUnLineLocation(v_line_top, tv_comment_top, true);
			highLightTop(tv_comment_top);

		}

	}

	/**
	 * 
	 * @param event
	 */
	public void onEvent(OrganCourseEvent event) {
		// Sets the pager height to the height reported by the fragment's list, so the outer
		// ScrollView can scroll through the whole list.
		ViewGroup.LayoutParams params = vp_organ.getLayoutParams();
		params.height = event.getListViewHeight();
		vp_organ.setLayoutParams(params);

	}

	/**
	 * 
	 * @param event
	 */
	public void onEvent(OrganSportsEvent event) {
		// This cast requires the pager's parent to be a RelativeLayout; the course handler uses
		// plain LayoutParams.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vp_organ.getLayoutParams();
		params.height = event.getListViewHeight();
		vp_organ.setLayoutParams(params);

	}

	/**
	 * 
	 * @param event
	 */
	public void onEvent(OrganCommentEvent event) {
		// Same resize as for the other events. The layout change must run on the main thread, so
		// the event has to be posted from it.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vp_organ.getLayoutParams();
		params.height = event.getListViewHeight();
		vp_organ.setLayoutParams(params);

	}

}
