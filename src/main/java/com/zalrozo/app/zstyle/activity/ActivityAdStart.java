/*
 * Splash screen that fetches the ads on show, caches the list as JSON, and shows an ad of type 101
 * with a skip button. It then opens the home screen after the ad's duration. Home opens at once if
 * the request fails, no type 101 ad exists or the image fails to load. isClick and isHand cancel
 * automatic navigation once the user taps the ad or skips. Coming back to this screen after the
 * ad's page re-arms a delayed navigation.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.AdModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 * 
 * 
 */
public class ActivityAdStart extends ActivityFrame {
	@SanBoxViewInject(R.id.iv_ad)
	private ImageView iv_ad;
	@SanBoxViewInject(R.id.btn)
	private Button btn;
	private AdModel mAd;
	/**
	 * Set once a type 101 ad is chosen; ad taps before that do nothing.
	 */
	private boolean isload = false;
	/**
	 * Set when the ad is tapped and cleared on every resume, so returning from the ad page lets
	 * the delayed navigation fire again.
	 */
	private boolean isClick = false;
	/**
	 * Set when this screen itself starts home and finishes, so a pending timer does not open home
	 * a second time.
	 */
	private boolean isHand = false;
	/**
	 * Counts onResume calls: the first is the normal start, and any later one means the user came
	 * back to this screen.
	 */
	private int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_start);
		SanBoxViewUtils.inject(this);
		reqGetValidAdList();

	}

	@Override
	protected void onResume() {
		super.onResume();
		count++;
		isClick = false;
		isHand = false;
		if(count>1){
			iv_ad.postDelayed(new Runnable() {
				public void run() {
					startActivityAndfinsh();
				}
			}, getADtime());
		}
	}

	@SanBoxOnClick(R.id.iv_ad)
	public void iv_ad(View V) {
		TCAgent.onEvent(getApplicationContext(), "启动页-广告");
		if (isload) {
			isClick = true;
			ModelBanners banner = new ModelBanners(mAd.getId(), mAd.getTitle(),
					mAd.getIntro(), mAd.getImgurl(), null, null, mAd.getUrl());
			if (null == mAd.getUrl())
				return;
			// A non-empty share url opens the ad page while this activity stays alive; returning
			// to it goes through onResume's delayed navigation.
			if (null != banner.getShareUrl()
					&& !"".equals(banner.getShareUrl())) {
				Intent mIntent = new Intent(this, ActivityBanner.class);
				mIntent.putExtra("url", banner.getShareUrl());
				mIntent.putExtra("intro", banner.getIntro());
				mIntent.putExtra("banner", banner);
				startActivity(mIntent);
			} else {
				isHand = true;
				Intent intent = new Intent(this, ActivityHomePageFragment.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@SanBoxOnClick(R.id.btn)
	public void btn(View V) {
		TCAgent.onEvent(getApplicationContext(), "启动页-跳过");
		isHand = true;
		Intent intent = new Intent(this, ActivityHomePageFragment.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 请求显示中的广告列表
	 */
	private void reqGetValidAdList() {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqGetValidAdList(this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					List<AdModel> mLs = Utils.wsConvertResults(ret,
							AdModel.class);
					boolean b = false;
					// The whole list is cached before filtering, including an empty list.
					SharedPreferenceUtils
							.addAD(ActivityAdStart.this, new Gson().toJson(mLs));
					if (null != mLs && mLs.size() > 0) {
						// The loop does not break, so with several type 101 ads the last one ends
						// up in mAd, and each one starts its own image load into iv_ad.
						for (AdModel ad : mLs) {
							if (ad.getType() == 101) {
								btn.setVisibility(View.VISIBLE);
								mAd = ad;
								isload = true;
								b = true;
								Utils.loadImageWithoutDefault(ad.getImgurl(),
										iv_ad, new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(
													String imageUri, View view) {

											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												startActivityAndfinsh();														
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												// The TimerTask runs on the Timer's own thread after
												// getADtime() milliseconds.
												Timer timer = new Timer();
												timer.schedule(
														new TimerTask() {
															@Override
															public void run() {
																startActivityAndfinsh();
															}
														}, getADtime());
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {

											}
										});
							}
						}
					}
					if (!b) {
						startActivityAndfinsh();
					}
				} else {
					startActivityAndfinsh();
				}
			}
		});
	}

	/**
	 * The single exit to the home screen used by every automatic path; it does nothing once the
	 * user has tapped the ad or skipped.
	 */
	private void startActivityAndfinsh() {
		if (!isClick && !isHand) {
			Intent intent = new Intent(this, ActivityHomePageFragment.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Converts the ad duration from seconds to milliseconds: a duration of 3 gives 3000. With no
	 * ad or no duration it gives 1000.
	 */
	private int getADtime(){
		int value = 1000;
		if (null != mAd && null != mAd.getDuration()) {
			value = mAd.getDuration() * 1000;					
		} 
		return value;
	}
}
