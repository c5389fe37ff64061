/*
 * Shows a bottom popup where the user picks one of three reward amounts for the item identified by
 * id, with how many options are usable set by count. init() builds the views, starts an
 * asynchronous fetch of past rewarders that later fills the icon row through initIcon, and colours
 * the options through initUi. onTouch drives the pressed look and, on release over an unlocked
 * option, calls rewardCourse, which reports back to the hosting ActivityCourseDetails and
 * dismisses. The type field ties analytics events to the popup: setType sets it, and it is cleared
 * once a reward is attempted or the rewarder list is opened, so a later dismissal logs no cancel
 * event.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.DensityUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class RewardPop extends SanBoxPop implements View.OnClickListener,
		View.OnTouchListener {
	private LinearLayout ly_gold0, ly_gold1, ly_gold2, ly_top;
	private TextView tv_gold0, tv_gold1, tv_gold2;
	private TextView tv_gold_num0, tv_gold_num1, tv_gold_num2;
	private ImageView iv_gold0, iv_gold1, iv_gold2;
	private Activity activity;
	private int id;
	private int count;
	/**
	 * flag is the tier 0–3 chosen by initUi; onTouch compares it with 1, 2 and 3 before sending
	 * 10, 20 or 30.
	 */
	private int flag;
	/**
	 * checkN marks option N as unlocked and is written only in initUi, together with flag.
	 * isReward switches init to the reduced layout and is set after a successful reward.
	 */
	private boolean check0 = false, check1 = false, check2 = false,
			isReward = false;
	/**
	 * Stays empty unless setType stored a value; only "image" and "video" produce analytics
	 * events.
	 */
	private String type = "";
	private LinearLayout ll_icons;
	private TextView tv_icons;

	/**
	 * count is unboxed into the int field, so passing null throws a NullPointerException.
	 */
	public RewardPop(Activity activity, int id, Integer count) {
		super(activity);
		this.activity = activity;
		this.id = id;
		this.count = count;
	}

	/**
	 * Logs the open event for the matching content kind when called; any other value is stored
	 * without logging.
	 */
	public void setType(String type) {
		if ("image".equals(type)) {
			TCAgent.onEvent(activity, "图文教程-打赏");
		} else if ("video".equals(type)) {
			TCAgent.onEvent(activity, "视频教程-打赏");
		}
		this.type = type;
	}

	public boolean isReward() {
		return isReward;
	}

	public void setIsReward(boolean isReward) {
		this.isReward = isReward;
	}

	/**
	 * initUi writes to the views that init() looks up, so this must run only after init().
	 */
	public void setCount(Integer count) {
		this.count = count;
		initUi();
	}

	@Override
	public void init() {
		View view = LayoutInflater.from(activity).inflate(R.layout.reward_pop,
				null);
		setContentView(view);
		ll_icons = (LinearLayout) view.findViewById(R.id.ll_icons);

		tv_icons = (TextView) view.findViewById(R.id.tv_icons);
		// The request is asynchronous, and its callback writes to tv_icons and ll_icons, which is
		// why both are looked up before the call.
		reqRewardUser();

		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);

		ly_gold0 = (LinearLayout) view.findViewById(R.id.ly_gold0);
		ly_gold0.setOnTouchListener(this);

		ly_gold1 = (LinearLayout) view.findViewById(R.id.ly_gold1);
		ly_gold1.setOnTouchListener(this);

		ly_gold2 = (LinearLayout) view.findViewById(R.id.ly_gold2);
		ly_gold2.setOnTouchListener(this);

		tv_gold_num0 = (TextView) view.findViewById(R.id.tv_gold_num0);
		tv_gold_num1 = (TextView) view.findViewById(R.id.tv_gold_num1);
		tv_gold_num2 = (TextView) view.findViewById(R.id.tv_gold_num2);

		tv_gold0 = (TextView) view.findViewById(R.id.tv_gold0);
		tv_gold1 = (TextView) view.findViewById(R.id.tv_gold1);
		tv_gold2 = (TextView) view.findViewById(R.id.tv_gold2);

		iv_gold0 = (ImageView) view.findViewById(R.id.iv_gold0);
		iv_gold1 = (ImageView) view.findViewById(R.id.iv_gold1);
		iv_gold2 = (ImageView) view.findViewById(R.id.iv_gold2);

		ly_top = (LinearLayout) view.findViewById(R.id.ly_top);

		// Runs only after every option view has been found, because initUi sets all twelve of
		// them.
		initUi();
		// When isReward was set before init, the top block is hidden and the cancel button gets
		// its own label.
		if (isReward) {
			ly_top.setVisibility(View.GONE);
			tv_cancel.setText("取消");

		}
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// Together with setOutsideTouchable, a non-null background is what lets a PopupWindow
		// close on an outside touch on older Android versions.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);

		// Anchored to the activity's R.id.main view, so the host layout must contain that id.
		showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		// Logs a cancel event only while type is still set. onTouch and the icon click clear it,
		// so a reward attempt or a jump to the rewarder list leaves no cancel event.
		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if ("image".equals(type)) {
					TCAgent.onEvent(activity, "图文教程-取消打赏");
				} else if ("video".equals(type)) {
					TCAgent.onEvent(activity, "视频教程-取消打赏");
				}
			}
		});
	}

	/**
	 * Maps count onto a tier: below 10 gives flag 0 with all three options gray and locked, 10–19
	 * gives flag 1 with only the first unlocked, 20–29 gives flag 2 with the first two, and 30 or
	 * more gives flag 3 with all three. For example, count 25 takes the 20–29 branch, so check0
	 * and check1 are true and check2 is false. The four branches cover every int, so exactly one
	 * runs.
	 */
	private void initUi() {
		if (count < 10) {
			flag = 0;

			ly_gold0.setBackgroundResource(R.drawable.bg_reward_empty_gray);
			tv_gold_num0.setTextColor(activity.getResources().getColor(
					R.color.reward_gray));
			tv_gold0.setTextColor(activity.getResources().getColor(
					R.color.reward_gray));
			iv_gold0.setImageResource(R.drawable.view_10in_gray);

			ly_gold1.setBackgroundResource(R.drawable.bg_reward_empty_gray);
			tv_gold_num1.setTextColor(activity.getResources().getColor(
					R.color.reward_gray));
			tv_gold1.setTextColor(activity.getResources().getColor(
					R.color.reward_gray));
			iv_gold1.setImageResource(R.drawable.view_20jin_gray);

			ly_gold2.setBackgroundResource(R.drawable.bg_reward_empty_gray);
			tv_gold_num2.setTextColor(activity.getResources().getColor(
					R.color.reward_gray));
			tv_gold2.setTextColor(activity.getResources().getColor(
					R.color.reward_gray));
			iv_gold2.setImageResource(R.drawable.view_50jin_gray);

			check0 = false;
			check1 = false;
			check2 = false;
		} else if (count >= 30) {
			flag = 3;

			ly_gold0.setBackgroundResource(R.drawable.bg_reward_empty);
			tv_gold_num0.setTextColor(activity.getResources().getColor(
					R.color.reward_yellow));
			tv_gold0.setTextColor(activity.getResources().getColor(
					R.color.reward_yellow));
			iv_gold0.setImageResource(R.drawable.view_10in_orange);

			ly_gold1.setBackgroundResource(R.drawable.bg_reward_empty);
			tv_gold_num1.setTextColor(activity.getResources().getColor(
					R.color.reward_yellow));
			tv_gold1.setTextColor(activity.getResources().getColor(
					R.color.reward_yellow));
			iv_gold1.setImageResource(R.drawable.view_20jin_orange);

			ly_gold2.setBackgroundResource(R.drawable.bg_reward_empty);
			tv_gold_num2.setTextColor(activity.getResources().getColor(
					R.color.reward_yellow));
			tv_gold2.setTextColor(activity.getResources().getColor(
					R.color.reward_yellow));
			iv_gold2.setImageResource(R.drawable.view_50jin_orange);

			check0 = true;
			check1 = true;
			check2 = true;
		} else if (count < 30 && count >= 20) {
			flag = 2;

			ly_gold0.setBackgroundResource(R.drawable.bg_reward_empty);
			tv_gold_num0.setTextColor(activity.getResources().getColor(
					R.color.reward_yellow));
			tv_gold0.setTextColor(activity.getResources().getColor(
					R.color.reward_yellow));
			iv_gold0.setImageResource(R.drawable.view_10in_orange);

			ly_gold1.setBackgroundResource(R.drawable.bg_reward_empty);
			tv_gold_num1.setTextColor(activity.getResources().getColor(
					R.color.reward_yellow));
			tv_gold1.setTextColor(activity.getResources().getColor(
					R.color.reward_yellow));
			iv_gold1.setImageResource(R.drawable.view_20jin_orange);

			ly_gold2.setBackgroundResource(R.drawable.bg_reward_empty_gray);
			tv_gold_num2.setTextColor(activity.getResources().getColor(
					R.color.reward_gray));
			tv_gold2.setTextColor(activity.getResources().getColor(
					R.color.reward_gray));
			iv_gold2.setImageResource(R.drawable.view_50jin_gray);

			check0 = true;
			check1 = true;
			check2 = false;
		} else if (count < 20 && count >= 10) {
			flag = 1;

			ly_gold0.setBackgroundResource(R.drawable.bg_reward_empty);
			tv_gold_num0.setTextColor(activity.getResources().getColor(
					R.color.reward_yellow));
			tv_gold0.setTextColor(activity.getResources().getColor(
					R.color.reward_yellow));
			iv_gold0.setImageResource(R.drawable.view_10in_orange);

			ly_gold1.setBackgroundResource(R.drawable.bg_reward_empty_gray);
			tv_gold_num1.setTextColor(activity.getResources().getColor(
					R.color.reward_gray));
			tv_gold1.setTextColor(activity.getResources().getColor(
					R.color.reward_gray));
			iv_gold1.setImageResource(R.drawable.view_20jin_gray);

			ly_gold2.setBackgroundResource(R.drawable.bg_reward_empty_gray);
			tv_gold_num2.setTextColor(activity.getResources().getColor(
					R.color.reward_gray));
			tv_gold2.setTextColor(activity.getResources().getColor(
					R.color.reward_gray));
			iv_gold2.setImageResource(R.drawable.view_50jin_gray);

			check0 = true;
			check1 = false;
			check2 = false;
		}

	}

	/**
	 * A locked option returns false on ACTION_DOWN, so under Android's touch rules that view gets
	 * no later events for the gesture and no reward is sent. An unlocked option switches to the
	 * filled white look on press and back to the orange outline on release.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.ly_gold0:
				if (check0) {
					ly_gold0.setBackgroundResource(R.drawable.bg_reward_full);
					tv_gold_num0.setTextColor(activity.getResources().getColor(
							R.color.white));
					tv_gold0.setTextColor(activity.getResources().getColor(
							R.color.white));
					iv_gold0.setImageResource(R.drawable.view_10in_white);
				} else {
					return false;
				}

				break;

			case R.id.ly_gold1:
				if (check1) {
					ly_gold1.setBackgroundResource(R.drawable.bg_reward_full);
					tv_gold_num1.setTextColor(activity.getResources().getColor(
							R.color.white));
					tv_gold1.setTextColor(activity.getResources().getColor(
							R.color.white));
					iv_gold1.setImageResource(R.drawable.view_20jin_white);
				} else {
					return false;
				}

				break;

			case R.id.ly_gold2:
				if (check2) {
					ly_gold2.setBackgroundResource(R.drawable.bg_reward_full);
					tv_gold_num2.setTextColor(activity.getResources().getColor(
							R.color.white));
					tv_gold2.setTextColor(activity.getResources().getColor(
							R.color.white));
					iv_gold2.setImageResource(R.drawable.view_50jin_white);
				} else {
					return false;
				}
				break;

			default:
				break;
			}

		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Cleared before any reward is sent, so the dismissal that rewardCourse triggers logs
			// no cancel event.
			type = "";
			switch (v.getId()) {
			case R.id.ly_gold0:
				if (check0) {
					ly_gold0.setBackgroundResource(R.drawable.bg_reward_empty);
					tv_gold_num0.setTextColor(activity.getResources().getColor(
							R.color.reward_yellow));
					tv_gold0.setTextColor(activity.getResources().getColor(
							R.color.reward_yellow));
					iv_gold0.setImageResource(R.drawable.view_10in_orange);
					// check0 is true only when flag is at least 1, so this test holds here. Option
					// 0 sends 10, option 1 sends 20 and option 2 sends 30.
					if (flag >= 1) {
						rewardCourse(10);
					}
				} else {
					return false;
				}
				break;

			case R.id.ly_gold1:
				if (check1) {
					ly_gold1.setBackgroundResource(R.drawable.bg_reward_empty);
					tv_gold_num1.setTextColor(activity.getResources().getColor(
							R.color.reward_yellow));
					tv_gold1.setTextColor(activity.getResources().getColor(
							R.color.reward_yellow));
					iv_gold1.setImageResource(R.drawable.view_20jin_orange);
					if (flag >= 2) {
						rewardCourse(20);
					}
				} else {
					return false;
				}
				break;

			case R.id.ly_gold2:
				if (check2) {
					ly_gold2.setBackgroundResource(R.drawable.bg_reward_empty);
					tv_gold_num2.setTextColor(activity.getResources().getColor(
							R.color.reward_yellow));
					tv_gold2.setTextColor(activity.getResources().getColor(
							R.color.reward_yellow));
					iv_gold2.setImageResource(R.drawable.view_50jin_orange);
					if (flag >= 3) {
						rewardCourse(30);
					}
				} else {
					return false;
				}
				break;

			default:
				break;
			}

		}
		// Returning true consumes the event for unlocked options and for any other view.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Sends amount and id as strings together with the stored token. On success it shows a toast,
	 * sets the static CourseType to "1" and calls uploadChange on the host, which must therefore
	 * be an ActivityCourseDetails or the cast throws ClassCastException; isReward is then set
	 * before dismissal. On failure the server's error message is shown and the popup also closes.
	 */
	public void rewardCourse(Integer amount) {
		String token = SharedPreferenceUtils.getToken(activity);
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqRewardCourse(activity, token, amount + "", id + "",
				new RequestCallback() {

					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							SanBoxToast.makeText(activity, "打赏成功",
									Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
							ActivityCourseDetails.CourseType = "1";
							((ActivityCourseDetails) activity).uploadChange();
							isReward = true;
							dismiss();
						} else {
							SanBoxToast
									.makeText(activity, ret.getErrorMessage(),
											Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1)
									.show();
							dismiss();
						}
					}
				});
	}

	/**
	 * Fetches rewarders for id, passing 0 and 10 to the service. The paging data comes from
	 * Utils.wsConvertData, and the user list comes from serialising getResults() with Gson and
	 * reading it back through a TypeToken, which yields a typed List<ModelStickUser>. If either
	 * conversion gives null, or the request fails, the label and icon row stay unchanged.
	 */
	public void reqRewardUser() {

		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqCourseReward(activity, id, 0, 10, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					Gson gson = new Gson();
					PaginBean paginBeanStick = Utils.wsConvertData(ret,
							PaginBean.class);
					List<ModelStickUser> models = gson.fromJson(
							gson.toJson(ret.getResults()),
							new TypeToken<List<ModelStickUser>>() {
							}.getType());
					if (models == null || paginBeanStick == null) {
						return;
					}
					initIcon(paginBeanStick.getResultCount(), models);
				}
			}

		});

	}

	/**
	 * totalCount decides the label text and whether the label becomes clickable, while the row
	 * shows at most COUNT avatars from models whatever totalCount is. Avatars are appended to
	 * ll_icons without clearing it first, so each call adds to what is already there.
	 */
	public void initIcon(int totalCount, List<ModelStickUser> models) {
		final int COUNT = 5;
		if (totalCount == 0) {
			tv_icons.setText("亲！还没有人打赏，求个打赏哦！");
		} else {
			tv_icons.setText("等" + totalCount + "人已赏");
			// Opening the rewarder list logs the view event and clears type, so a dismissal that
			// follows logs no cancel event. id is passed as the "uid" extra.
			tv_icons.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("image".equals(type)) {
						TCAgent.onEvent(activity, "图文教程-查看打赏");
					} else if ("video".equals(type)) {
						TCAgent.onEvent(activity, "视频教程-查看打赏");
					}
					type = "";
					Intent intent = new Intent(activity,
							ActivityStickUsers.class);
					intent.putExtra("type", "rewardPop");
					intent.putExtra("uid", id);
					activity.startActivity(intent);
				}
			});
		}
		int width;
		int right;
		// Avatars are 37dp squares with a 12dp right gap, converted to pixels for the device's
		// density.
		width = DensityUtil.dip2px(activity, 37);
		right = DensityUtil.dip2px(activity, 12);
		// With eight models, i reaches 5 on the sixth pass and the loop stops, leaving five
		// avatars.
		for (int i = 0; i < models.size(); i++) {
			if (i >= COUNT) {// 大于等于5个,不显示更多
				break;
			}
			ImageView logo = new ImageView(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, width);
			params.rightMargin = right;
			logo.setLayoutParams(params);
			// The round placeholder background shows while the head image loads into logo.
			logo.setBackgroundResource(R.drawable.round_zanweitu_head);

			Utils.loadImageHeadNoZhanWei(models.get(i).getHeadimgurl(), logo,
					activity, 37);
			models.get(i).getId();
			ll_icons.addView(logo);

		}

	}
}
