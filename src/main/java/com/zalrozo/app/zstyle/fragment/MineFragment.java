/*
 * Runs the personal-center screen. Once its view exists, it injects views, registers for sticky
 * bus events, loads the expert-type dictionary, fetches gold info, and shows the draft count and
 * cached ads. Profile and gold data arrive through asynchronous service callbacks. These switch
 * the screen between the logged-in and logged-out layouts and fill the counters, badges and expert
 * label. Resuming, being shown again and an UpdateMineEvent all re-request the data, and clearing
 * the new-fans badge posts that event sticky so the same refresh runs. Each click handler logs an
 * analytics event and opens its screen, and several send the user to login when no token is
 * stored.
 */
package com.zalrozo.app.zstyle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityDraft;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityRegistration;
import com.zalrozo.app.activity.ActivitySetting;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.activity.ActivityUserInfo;
import com.zalrozo.app.business.BusinessCourseDraft;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.CollectionActivity;
import com.zalrozo.app.zstyle.activity.FansActivity;
import com.zalrozo.app.zstyle.activity.FeedBackActivity;
import com.zalrozo.app.zstyle.activity.GoldMallActivity;
import com.zalrozo.app.zstyle.activity.GuanZhuHaoYouActivity;
import com.zalrozo.app.zstyle.activity.MCourseActivity;
import com.zalrozo.app.zstyle.activity.MHomeworkActivity;
import com.zalrozo.app.zstyle.activity.MLikeActivity;
import com.zalrozo.app.zstyle.activity.MOrderActivity;
import com.zalrozo.app.zstyle.activity.MReviewActivity;
import com.zalrozo.app.zstyle.event.FragmentMineEvent;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.model.AdModel;
import com.zalrozo.app.zstyle.model.GetSelfUserInfoModel;
import com.zalrozo.app.zstyle.model.GoldInfoModel;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述: 我的
 */
public class MineFragment extends AgentFragment implements View.OnClickListener {

	/**头像*/
	@SanBoxViewInject(R.id.iv_touxiang_m)
	private ImageView iv_touxiang_m;
	/**昵称*/
	@SanBoxViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	/**签名*/
	@SanBoxViewInject(R.id.tv_signature)
	private TextView tv_signature;
	/**成为达人按钮*/
	@SanBoxViewInject(R.id.ll_bemast)
	private LinearLayout ll_bemast;
	/**达人label*/
	@SanBoxViewInject(R.id.iv_daren)
	private ImageView iv_daren;
	/**
	 * Shows the expert-type name found in dicts_102; it is hidden whenever the profile does not
	 * mark the user as an expert.
	 */
	@SanBoxViewInject(R.id.tv_daren_label)
	private TextView tv_daren_label;
	/**收藏条数*/
	@SanBoxViewInject(R.id.tv_collection_number)
	private TextView tv_collection_number;
	/**关注条数*/
	@SanBoxViewInject(R.id.tv_care_number)
	private TextView tv_care_number;
	/**粉丝条数*/
	@SanBoxViewInject(R.id.tv_fans_number)
	private TextView tv_fans_number;
	/**新粉丝提示*/
	@SanBoxViewInject(R.id.tv_new_fans_number)
	private TextView tv_new_fans_number;
	/**金币条数*/
	@SanBoxViewInject(R.id.tv_gold_number)
	private TextView tv_gold_number;
	/**草稿箱条数*/
	@SanBoxViewInject(R.id.tv_draft_box_number)
	private TextView tv_draft_box_number;
	/**金币商城广告标题*/
	@SanBoxViewInject(R.id.tv_goldmall_ad)
	private TextView tv_goldmall_ad;
	/**底部广告*/
	@SanBoxViewInject(R.id.iv_bottom_ad)
	private ImageView iv_bottom_ad;
	/**未登录布局*/
	@SanBoxViewInject(R.id.ll_un_login)
	private LinearLayout ll_un_login;
	/**
	 * Logged-in layout, shown on a successful profile response and hidden on auth failure; rl_gold
	 * treats its GONE state as meaning the user is not logged in.
	 */
	@SanBoxViewInject(R.id.ll_login)
	private LinearLayout ll_login;
	/**个人中心背景*/
	@SanBoxViewInject(R.id.view)
	private View view;
	/**
	 * Shown only in the logged-in state and hidden on auth failure.
	 */
	@SanBoxViewInject(R.id.view2)
	private View view2;
	/**收到的教程*/
	@SanBoxViewInject(R.id.ll_receive)
	private LinearLayout ll_receive;
	/**
	 * Badge with the pending review-course count; it is widened from 10 upward and reads "+99"
	 * from 100 upward.
	 */
	@SanBoxViewInject(R.id.tip_receive)
	private TextView tip_receive;

	/**设置*/
	@SanBoxViewInject(value = R.id.rl_set, visibility = View.VISIBLE)
	private RelativeLayout rl_set;
	/**消息*/
	@SanBoxViewInject(value = R.id.rl_msg, visibility = View.GONE)
	private RelativeLayout rl_msg;
	/**消息未读*/
	@SanBoxViewInject(value = R.id.iv_new_info, visibility = View.GONE)
	private ImageView iv_new_info;

	/**
	 * The injection annotation sets this title's text from R.string.m.
	 */
	@SanBoxViewInject(text = R.string.m, value = R.id.tv_title)
	private TextView tv_title;

	/**
	 * Set to true in onCreateView; onHiddenChanged reads it to choose between refreshing the draft
	 * tip at once and after a 500 ms delay.
	 */
	private boolean isLoaded = false;
	/**
	 * Last type-106 ad found by showAd; while it is null the bottom-ad click does nothing.
	 */
	private AdModel ad;
	/**
	 * Built from the same ad as the ad field and passed whole to ActivityBanner, along with its
	 * share URL and intro.
	 */
	private ModelBanners banner;
	/**
	 * Host activity captured in onAttach, used as the context for every request, intent,
	 * preference read and image load.
	 */
	private Activity activity;
	/**
	 * Latest profile from reqGetSelfUserInfo; it stays null until the first success, and until
	 * then clicks on ll_bemast do nothing.
	 */
	private GetSelfUserInfoModel getSelfUserInfoModel;
	/**
	 * Expert-type dictionary entries, matched by dictValue against the profile's expertType.
	 */
	private List<SanBoxDict> dicts_102;
	private String plate;//板块id
	private String role;//用户角色

	/**
	 * Saves the host activity before the superclass call so later handlers and callbacks have a
	 * context.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * Each resume re-reads the local draft count and re-requests the profile; gold info is
	 * refreshed only on showing, on the update event and at first creation.
	 */
	@Override
	public void onResume() {
		showDraftTip();
		reqGetSelfUserInfo();
		super.onResume();
	}

	/**
	 * Marks the view as created. The layout is inflated without a parent, so its root's layout
	 * attributes are not applied against the container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isLoaded = true;
		View view = inflater.inflate(R.layout.activity_personal_details, null);
		return view;
	}

	/**
	 * Injection must come before the click listener and before showDraftTip and showAd, which use
	 * the injected fields. registerSticky also delivers any UpdateMineEvent already posted sticky,
	 * which triggers a full refresh straight away.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SanBoxViewUtils.inject(this);
		EventBus.getDefault().registerSticky(this);
		ll_bemast.setOnClickListener( this);
		//加载102的类型
		dicts_102 = DictUtils.getInstance().initDict_102(activity);
		reqGoldInfo();
		//显示草稿箱提示
		showDraftTip();
		showAd();
	}

	/**
	 * Unregisters in the same view lifecycle in which onActivityCreated registered, so bus events
	 * stop reaching views that no longer exist.
	 */
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Only the shown case does work. Profile and gold are always re-requested, while the draft tip
	 * depends on whether the view has been created yet.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			reqGetSelfUserInfo();
			reqGoldInfo();
			if (isLoaded) {
				//显示草稿箱提示
				showDraftTip();
			}else{
				//延迟0.5秒再刷新草稿箱
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handle.sendMessage(Message.obtain());
						timer.cancel();
					}
				}, 500);
			}
		}
	}

	@Override
	public String initName() {
		return "我的";
	}

	@SanBoxOnClick(R.id.rl_set)
	public void rl_set(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-设置");
		Intent intent = new Intent(activity, ActivitySetting.class);
		startActivity(intent);
	}

	/**
	 * The message entry is injected as GONE, and its click handler does nothing.
	 */
	@SanBoxOnClick(R.id.rl_msg)
	public void rl_msg(View v) {
	}

	/**用户登录*/
	@SanBoxOnClick(R.id.btn_login)
	public void btn_login(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-登陆");
		Intent intent = new Intent(activity, ActivityLogin.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.btn_regist)
	public void btn_regist(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-注册");
				Intent intent = new Intent(activity, ActivityRegistration.class);
				startActivity(intent);
	}

	/**个人信息（区分妈妈和爸爸）*/
	@SanBoxOnClick(R.id.rl_user_info)
	public void rl_user_info(View v) {
		TCAgent.onEvent(activity, "我的-个人信息");
		Intent intent = new Intent(activity, ActivityUserInfo.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		intent.putExtra("role", role);
		intent.putExtra("activity", "user");
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_collection)
	public void rl_collection(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-收藏");
		Intent intent = new Intent(activity, CollectionActivity.class);
		startActivity(intent);
	}

	/**
	 * Users with no stored token go to login; otherwise the follow list opens for the stored user
	 * id.
	 */
	@SanBoxOnClick(R.id.rl_care)
	public void rl_care(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-关注的人");
		if (TextUtils.isEmpty(SharedPreferenceUtils.getToken(activity))) {
			Intent intent = new Intent(activity, ActivityLogin.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(activity, ActivityStickUsers.class);
			intent.putExtra("type", "getStar");
			intent.putExtra("uid", SharedPreferenceUtils.getUserId(activity));
			startActivity(intent);
		}
	}

	@SanBoxOnClick(R.id.rl_fans)
	public void rl_fans(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-粉丝");
		// Asks the server to clear the new-fans count only while the badge is showing; the screen
		// opens either way.
		if (tv_new_fans_number.getVisibility() == View.VISIBLE) {
			reqClearNewFansTip();
		}
		Intent intent = new Intent(getActivity(), FansActivity.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_gold)
	public void rl_gold(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-金币");
		// Judges login from the visibility of the logged-in layout rather than from the stored
		// token.
		if (ll_login.getVisibility() == View.GONE) {
			Intent intent = new Intent(activity, ActivityLogin.class);
			startActivity(intent);
			return;
		}
		Intent intent = new Intent(activity, GoldMallActivity.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_m_order)
	public void rl_m_order(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-早教机构订单");
		// Same token check as the other protected entries: login when empty, the order screen
		// otherwise.
		if (TextUtils.isEmpty(SharedPreferenceUtils.getToken(activity))) {
			Intent intent = new Intent(activity, ActivityLogin.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(activity, MOrderActivity.class);
			startActivity(intent);
		}
	}

	/**金币商城订单*/
	@SanBoxOnClick(R.id.rl_g_order)
	public void rl_g_order(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-金币商城订单");
		if (TextUtils.isEmpty(SharedPreferenceUtils.getToken(activity))) {
			Intent intent = new Intent(activity, ActivityLogin.class);
			startActivity(intent);
		} else {
			// Shows the gift exchange-record page inside ActivityBanner, passing the page through
			// the url and intro extras.
			Intent intent = new Intent(activity.getApplicationContext(), ActivityBanner.class);
			intent.putExtra("url", "http://h5.app.example/app/h5/goldShop/myGiftOrders");
			intent.putExtra("intro", "兑换记录");
			startActivity(intent);
		}
	}

	@SanBoxOnClick(R.id.rl_mcourse)
	public void rl_mcourse(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-教程");
		Intent intent = new Intent(activity, MCourseActivity.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_draft_box)
	public void rl_draft_box(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-草稿箱");
		Intent intent = new Intent(activity, ActivityDraft.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_mhomework)
	public void rl_mhomework(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-作品");
		Intent intent = new Intent(activity, MHomeworkActivity.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_mlike)
	public void rl_mlike(View v) {
		TCAgent.onEvent(activity.getApplicationContext(), "我的-赞过的");
		Intent intent = new Intent(activity, MLikeActivity.class);
		startActivity(intent);
	}

	//邀请好友
	@SanBoxOnClick(R.id.ll_find_friend)
	public void ll_find_friend(View view) {
		TCAgent.onEvent(activity.getApplicationContext(), "我的-邀请好友");
		if (TextUtils.isEmpty(SharedPreferenceUtils.getToken(activity))) {
			Intent intent = new Intent(activity, ActivityLogin.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(activity, GuanZhuHaoYouActivity.class);
			startActivity(intent);
		}
	}

	//吐槽反馈
	@SanBoxOnClick(R.id.rl_feedback)
	public void rl_feedback(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-吐槽反馈");
		Intent intent = new Intent(activity, FeedBackActivity.class);
		startActivity(intent);
	}

	//收到的教程（拱拱）
	@SanBoxOnClick(R.id.rl_receive)
	public void rl_receive(View v) {
		TCAgent.onEvent(activity.getApplicationContext(),"我的-教程审核");
		// plate is set only after a profile marks the user as a moderator, so for other users the
		// click does nothing.
		if (plate!=null) {
			Intent intent = new Intent(activity, MReviewActivity.class);
			intent.putExtra("plate",plate);
			startActivity(intent);
		}
	}

	@SanBoxOnClick(R.id.iv_bottom_ad)
	public void iv_bottom_ad(View v) {
		TCAgent.onEvent(activity.getApplicationContext(), "我的-底部广告");
		// showAd sets ad and banner together, so a non-null ad means banner is set as well.
		if (ad != null) {
				Intent intent = new Intent(activity, ActivityBanner.class);
				intent.putExtra("url", banner.getShareUrl());
				intent.putExtra("intro", banner.getIntro());
				intent.putExtra("banner", banner);
				startActivity(intent);

		}
	}

	@SanBoxOnClick(R.id.ll_customer)
	public void ll_customer(View v) {
		TCAgent.onEvent(activity.getApplicationContext(), "我的-客服中心");
		Intent intent = new Intent(activity.getApplicationContext(), ActivityBanner.class);
		// The customer-service page address is built from the base URL in SanBoxUrl.Url.
		intent.putExtra("url", SanBoxUrl.Url + "/app/h5/share/to/customService");
		intent.putExtra("intro", "客服中心");
		startActivity(intent);
	}

	//展示用户信息
	private void showUserInfoUI(GetSelfUserInfoModel getSelfUserInfoModel) {
		//头像
		showHeadImageUI(getSelfUserInfoModel.getHeadimgurl());
		//昵称
		tv_nickname.setText(getSelfUserInfoModel.getNickname() == null ? ("闪闪" + getSelfUserInfoModel.getId()) : getSelfUserInfoModel.getNickname());
		//签名
		role=getSelfUserInfoModel.getRole();
		// Role codes map as follows: "1000" is other, "1001" is dad and "1002" is mom; any other
		// value, or null, shows "not chosen".
		if (role!=null) {
			if (role.equals("1000")) {
				tv_signature.setText("我的角色:其他");
			} else if (role.equals("1001")){
				tv_signature.setText("我的角色:爸爸");
			}else if (role.equals("1002")){
				tv_signature.setText("我的角色:妈妈");
			}else{
				tv_signature.setText("我的角色:未选择");
			}
		}else{
			tv_signature.setText("我的角色:未选择");
		}

		//收藏数
		tv_collection_number.setText(getSelfUserInfoModel.getFavoriteNum()+"");
		//关注数
		tv_care_number.setText(getSelfUserInfoModel.getStarNum()+"");
		//粉丝数
		tv_fans_number.setText(getSelfUserInfoModel.getFansNum() + "");
		//显示是否爸妈达人
		if (getSelfUserInfoModel.getExpert() != null && getSelfUserInfoModel.getExpert().equals("1")) {
			// INVISIBLE rather than GONE, so the apply button still takes up its space while the
			// expert icon and label are shown.
			ll_bemast.setVisibility(View.INVISIBLE);
			//显示达人图标
			iv_daren.setVisibility(View.VISIBLE);
			//显示具体的达人类型
			tv_daren_label.setVisibility(View.VISIBLE);
			// If the dictionary is null or nothing matches, the label keeps whatever text it had
			// before; the loop stops at the first match.
			if (dicts_102 != null) {
				for (SanBoxDict dict : dicts_102) {
					if (dict.getDictValue().equals(getSelfUserInfoModel.getExpertType())) {
						tv_daren_label.setText(dict.getDictName());
						break;
					}
				}
			}
		}else{
			// Non-experts get the apply button back and lose both expert markers.
			tv_daren_label.setVisibility(View.GONE);
			iv_daren.setVisibility(View.GONE);
			ll_bemast.setVisibility(View.VISIBLE);
		}

		//新粉丝标识
		if (getSelfUserInfoModel.getNewFansCount() > 0) {
			// The badge appears only for a positive new-fans count; zero or a negative count hides
			// it.
			tv_new_fans_number.setVisibility(View.VISIBLE);
			tv_new_fans_number.setText(getSelfUserInfoModel.getNewFansCount() + "");
		} else {
			tv_new_fans_number.setVisibility(View.GONE);
		}
		// The listener removes itself on the first layout pass, so it fires once per
		// showUserInfoUI call. The side is set to the larger of width and height, so the badge
		// becomes square. For example, 40 by 30 becomes 40 by 40.
		ViewTreeObserver vto = tv_new_fans_number.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				tv_new_fans_number.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				//side为宽或者高
				int side = 0;
				int w = tv_new_fans_number.getWidth();
				int h = tv_new_fans_number.getHeight();
				if(w > h){
					side = w;
				} else{
					side = h;
				}
				tv_new_fans_number.setWidth(side);
				tv_new_fans_number.setHeight(side);
			}
		});

		//收到的教程(只有拱拱才有)
		if(getSelfUserInfoModel.getModerator() == null || "0".equals(getSelfUserInfoModel.getModerator())){
			// A null or "0" moderator value hides both the review entry and its badge; plate is
			// left as it was.
			ll_receive.setVisibility(View.GONE);
			tip_receive.setVisibility(View.GONE);
		}else{
			ll_receive.setVisibility(View.VISIBLE);
			// plate is kept for rl_receive, which passes it to the review screen.
			plate = getSelfUserInfoModel.getPlate();
			//是否新的教程标识
			if (getSelfUserInfoModel.getReviewCourseCount() != null && !"0".equals(getSelfUserInfoModel.getReviewCourseCount()) && !"null".equals(getSelfUserInfoModel.getReviewCourseCount())) {
				// The count is a string: null, "0" and the literal "null" all hide the badge.
				tip_receive.setVisibility(View.VISIBLE);
				// The count is parsed as an integer. At 10 or more, the badge is widened to 25 dp
				// and given the red background; for example, "12" shows "12" and "150" shows
				// "+99". Below 10, the badge keeps its layout size.
				Integer price = Integer.parseInt(getSelfUserInfoModel.getReviewCourseCount());
				if (price >= 10) {
					int w = DensityUtil.dip2px(activity, 25);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tip_receive.getLayoutParams();
					params.width = w;
					tip_receive.setLayoutParams(params);
					tip_receive.setBackgroundResource(R.drawable.bg_draft_box_red);
					if (price >= 100) {
						tip_receive.setText("+99");
					} else {
						tip_receive.setText(getSelfUserInfoModel.getReviewCourseCount() + "");
					}
				}else{
					// A count below 10 shows as it is, with no width or background change.
					tip_receive.setText(getSelfUserInfoModel.getReviewCourseCount() + "");
				}
			}else{
				// With nothing to review, only the badge hides, while the entry stays visible.
				tip_receive.setVisibility(View.GONE);
			}
		}
	}



	//展示金币信息
	private void showGoldInfoUI(GoldInfoModel goldInfoModel) {
		//金币数
		tv_gold_number.setText(goldInfoModel.getValidAmount()+"");
	}

	//显示头像
	private void showHeadImageUI(String headimgurl) {
		// A null or empty URL loads the default head drawable through the same loader.
		if (headimgurl == null || headimgurl.equals("")) {
			Utils.loadImageHead("drawable://" + R.drawable.default_head, iv_touxiang_m, activity, 62);
		} else {
			// URLs that contain the app base URL and are not .jpeg or .JPG are changed: .webp is
			// replaced by a default webp drawable, and anything else gets "!_s240" appended. All
			// other URLs load unchanged.
			if (headimgurl.contains(SanBoxUrl.Url) && !headimgurl.contains(".jpeg") && !headimgurl.contains(".JPG")){
				if (headimgurl.contains(".webp")){
					Utils.loadImageHead("drawable://" + R.drawable.default_head_webp, iv_touxiang_m,activity,62);
				}else{
					Utils.loadImageHead(headimgurl+"!_s240",iv_touxiang_m,activity, 62);
				}
			}else{
				Utils.loadImageHead(headimgurl,iv_touxiang_m,activity,62);
			}
		}
	}

	/** 获取草稿箱条数 */
	private int getDraftNum() {
		// Counts every stored draft for the saved user id; an id of 0 counts as no user and yields
		// 0.
		BusinessCourseDraft businessCourseDraft = new BusinessCourseDraft(activity);
		int uid = SharedPreferenceUtils.getUserId(activity);
		if (uid != 0) {
			return businessCourseDraft.getAllCourseDraft(uid).size();
		}
		return 0;
	}
	/** 显示草稿箱条数 */
	private void showDraftTip() {
		// A positive count shows the number on the draft badge, and zero hides it.
		if (getDraftNum() > 0) {
			tv_draft_box_number.setText(getDraftNum() + "");
			tv_draft_box_number.setVisibility(View.VISIBLE);
		} else {
			tv_draft_box_number.setVisibility(View.GONE);
		}
	}

	/**遍历广告*/
	private void showAd() {
		Gson gson = new Gson();
		// The ad list is read from preferences as JSON. Every "=," is rewritten to "='',", which
		// turns an empty value after an equals sign into a quoted empty string before Gson parses
		// the list.
		List<AdModel> ads = gson.fromJson(SharedPreferenceUtils.getAD(activity).replaceAll("=,", "='',"), new TypeToken<List<AdModel>>() {}.getType());
		if (ads != null && ads.size() > 0) {
			for (AdModel ad : ads) {
				// If several type-106 ads exist, the last one wins for both the image and the
				// click target; a type-105 ad only sets the gold-mall caption.
				if (ad.getType() == 106) {
					this.ad = ad;
					banner = new ModelBanners(ad.getId(), ad.getTitle(), ad.getIntro(), ad.getImgurl(), null, null, ad.getUrl());
					//加载底部广告图片
					BitmapUtils bitmapUtils = new BitmapUtils(activity);
					// Loads the ad image asynchronously into the bottom banner view.
					bitmapUtils.display(iv_bottom_ad, ad.getImgurl());
				} else if (ad.getType() == 105) {
					//金币商城的广告文字
					tv_goldmall_ad.setText(ad.getTitle());
				}
			}
		}
	}

	/** 获取个人信息接口 */
	private void reqGetSelfUserInfo() {
		SanBoxService SBService = SanBoxService.getInstance();
		// On success, the profile is stored, the counters are filled and the logged-in layout is
		// shown. On auth failure, the screen switches to the logged-out layout and the gold text
		// shows "未登录". Any other failure leaves the screen as it was.
		SBService.reqGetSelfUserInfo(activity, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) { //成功显示用户信息
					getSelfUserInfoModel = Utils.wsConvertData(ret, GetSelfUserInfoModel.class);
					showUserInfoUI(getSelfUserInfoModel);
					// The layout switch comes after showUserInfoUI, so the logged-in views are
					// filled before they become visible.
					ll_login.setVisibility(View.VISIBLE);
					view.setBackgroundResource(R.color.white);
					ll_un_login.setVisibility(View.GONE);
					view2.setVisibility(View.VISIBLE);
				} else if (ret.isAuthFail()) {//失败展示未登录界面
					ll_login.setVisibility(View.GONE);
					view.setBackgroundResource(R.drawable.view_gerenzhongxin_beijing);
					ll_un_login.setVisibility(View.VISIBLE);
					tv_gold_number.setText("未登录");
					view2.setVisibility(View.GONE);
				}
			}
		});
	}

	/** 获取用户金币接口 */
	private void reqGoldInfo() {
		SanBoxService SBService = SanBoxService.getInstance();
		// Only a success updates the gold count; failures leave the previous value or the
		// logged-out text.
		SBService.reqGoldInfo(activity, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					GoldInfoModel goldInfoModel = Utils.wsConvertData(ret, GoldInfoModel.class);
					showGoldInfoUI(goldInfoModel);
				}
			}
		});
	}

	/**
	 * Accepts FragmentMineEvent deliveries and does nothing with them.
	 */
	public void onEvent(FragmentMineEvent event) {

	}

	/** 更新我的页面通知 */
	public void onEvent(UpdateMineEvent event) {
		//重新加载个人信息
		reqGetSelfUserInfo();
		//重新加载金币信息
		reqGoldInfo();
		//显示草稿箱提示
		showDraftTip();
		//获取未读消息数
		SanBoxService.getInstance().getUnreadMsgCountTotal();

	}


	private void reqClearNewFansTip() {
		SanBoxService SBService = SanBoxService.getInstance();
		// On success, posts UpdateMineEvent sticky, so this fragment's onEvent refetches the
		// profile and the badge clears. Because it is sticky, it is also delivered again at the
		// next sticky registration.
		SBService.reqClearNewFansTip(activity, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					UpdateMineEvent event = new UpdateMineEvent();
					EventBus.getDefault().postSticky(event);
				}
			}
		});
	}

	/**
	 * ll_bemast is the only view wired to this listener. The application form opens only once a
	 * profile has loaded and its expert flag is not "1", which matches the cases where the button
	 * is visible.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_bemast:
                if (getSelfUserInfoModel != null && (getSelfUserInfoModel.getExpert() == null || !getSelfUserInfoModel.getExpert().equals("1"))) {
                    TCAgent.onEvent(activity.getApplicationContext(), "我的-申请达人");
                    Intent intent = new Intent(activity.getApplicationContext(), ActivityBanner.class);
                    intent.putExtra("url", "https://jinshuju.net/f/lHhhmM");
                    intent.putExtra("intro", "申请达人");
                    startActivity(intent);
                }
                break;
		}
	}

	/**
	 * Receives the delayed message from onHiddenChanged; any message refreshes the draft tip and
	 * reloads the cached ads.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//显示草稿箱提示
			showDraftTip();
			showAd();
			super.handleMessage(msg);
		}
	};
}
