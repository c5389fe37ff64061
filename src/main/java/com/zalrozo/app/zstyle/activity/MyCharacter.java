/*
 * Shows the signed-in user's family role and children, reloading them from SanBoxService each time
 * the screen resumes. The reply is stored in model and drives one of three layouts: a role label
 * only when there are no children, a three-column grid of children with a trailing "add" cell when
 * any child has born "1", or a countdown to the first child's due date otherwise. Tapping cells or
 * the role row opens other activities with the loaded ids. A SelectCharacterEvent from EventBus
 * triggers baby deletions based on the stored model, so those deletions depend on an earlier load
 * having filled model.
 */
package com.zalrozo.app.zstyle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.RoundImageView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.event.SelectCharacterEvent;
import com.zalrozo.app.zstyle.model.BabyModel;
import com.zalrozo.app.zstyle.model.UserBabyModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyCharacter extends ActivityFrame implements View.OnClickListener {

	private RelativeLayout rl_juese;
	private TextView tv_title;
	private TextView tv_juese;
	private TextView tv_baobao;
	private TextView tv_mybaby;
	private RelativeLayout rl_back;
	private RelativeLayout rl_baobao;
	private LinearLayout ll_mbaby;
	private ImageView iv_juese;

	/**
	 * Parsed reply of the latest reqUserBabys call, replaced on every load; the grid builder,
	 * showDialog and the EventBus deletion handlers all read it.
	 */
	private BabyModel model;
	/**
	 * Today's date, captured once in onCreate; beginDate is unpadded "year-month-day" with
	 * Calendar's zero-based month shifted by one, so month 0 is written as 1.
	 */
	private int year, month, day;
	private String beginDate;
	/**
	 * Reset to false at the start of each load and set when any child has born equal to "1"; it
	 * picks the grid layout over the pregnancy layout.
	 */
	private boolean isHasBaby;
	/**
	 * Set from the model's sex in the load callback, with "1" turned into "father" and "2" into
	 * "mother" and other values kept; it is passed as the "juese" extra.
	 */
	private String userSex;
	private SelectDialog dialogs;
	/**
	 * Set only in the pregnancy branch of init; otherwise it keeps whatever an earlier load left
	 * (initially null) when passed to SelectCharacterActivity.
	 */
	private String babyId;
	
	/**
	 * Each call creates a new dialog and overwrites the dialogs field, so a caller that must
	 * dismiss its own dialog should copy the field right after calling.
	 */
	private void showSendingDialog(){
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the screen whenever another activity,
		// such as BabyNewsActivity, returns to it.
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_character);
		// Registered for the whole activity lifetime and released in onDestroy, so onEvent can
		// fire while another screen is in front.
		EventBus.getDefault().register(this);
		// bindData and initView run in onCreate, which comes before onResume, so beginDate and the
		// view fields are ready when init runs.
		bindData();
		initView();
		bindListener();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void bindData() {

		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DATE);
		beginDate = year + "-" + (month + 1) + "-" + day;

	}

	private void init() {
		// Hides every optional section first so a reload never shows the previous layout next to
		// the new one.
		isHasBaby = false;
		rl_baobao.setVisibility(View.GONE);
		ll_mbaby.setVisibility(View.GONE);
		tv_mybaby.setVisibility(View.GONE);

		showSendingDialog();
		// The callback closes over this local copy, so a later init that replaces the dialogs
		// field cannot make this reply dismiss the wrong dialog.
		final SelectDialog sendingDialog = dialogs;
		SanBoxService service = SanBoxService.getInstance();
		String token = SharedPreferenceUtils.getToken(this);
		service.reqUserBabys(this, token, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				// The dialog is dismissed before the success check, so it closes even when the
				// request fails.
				sendingDialog.dismiss();
				if (ret.isSucess()) {
					Gson gson = new Gson();
					// ret.getData() is serialised back to JSON and parsed again so Gson can
					// convert the untyped payload into a BabyModel.
					model = gson.fromJson(gson.toJson(ret.getData()),
							BabyModel.class);
					if (model != null) {
						if (model.getSex() != null) {
							if (model.getSex() != null) {
								userSex  = model.getSex();
							}
							if (userSex.equals("1")) {
								userSex = "father";
							}else if (userSex.equals("2")) {
								userSex = "mother";
							}
						}
						// With no children only the role row is filled; a null role shows the "not
						// chosen" label, and an unknown role code leaves the label unchanged.
						if (model.getBabys().size() == 0) {
							tv_mybaby.setVisibility(View.GONE);
							String role = model.getRole();
							if (role != null) {
								if (model.getRole().equals("1000")) {
									tv_juese.setText("其他");
									iv_juese.setImageResource(R.drawable.view_icon_other_18x20);
								} else if (model.getRole().equals("1001")) {
									iv_juese.setImageResource(R.drawable.view_icon_father_18x20);
									tv_juese.setText("爸爸");
								} else if (model.getRole().equals("1002")) {
									iv_juese.setImageResource(R.drawable.view_icon_mother_18x20);
									tv_juese.setText("妈妈");
								}
							} else {
								tv_juese.setText("未选择");
							}

						} else {
							tv_mybaby.setVisibility(View.VISIBLE);
							tv_mybaby.setText("我的宝宝");
							if (model.getBabys().size() != 0) {
								// One child with born "1" is enough to switch to the grid, which
								// then lists every child, born or not.
								for (int i = 0; i < model.getBabys().size(); i++) {
									if (model.getBabys().get(i).getBorn()
											.equals("1")) {
										isHasBaby = true;
										break;
									}
								}
								if (isHasBaby) {
									initBabyView(model);
								} else {
									// With no born child, only the first list entry is used for
									// the pregnancy display and for the babyId handed to the role
									// screen.
									babyId = model.getBabys().get(0).getId()
											.toString();
									if ("1000".equals(model.getRole())) {
										tv_juese.setText("其他");
										iv_juese.setImageResource(R.drawable.view_icon_other_18x20);
									} else if ("1001".equals(model.getRole())) {
										iv_juese.setImageResource(R.drawable.view_icon_father_18x20);
										tv_juese.setText("爸爸(爱人怀孕中)");
									} else if ("1002".equals(model.getRole())) {
										iv_juese.setImageResource(R.drawable.view_icon_mother_18x20);
										tv_juese.setText("妈妈(怀孕中)");
									}
									rl_baobao.setVisibility(View.VISIBLE);
									String date = model.getBabys().get(0)
											.getDueDate();
									int days = 0;
									if (date != null) {
										// Days from today to the due date; a missing due date
										// leaves days at 0, which falls through to the "born"
										// prompt below.
										days = daysxiangcha(beginDate, date);
									}
									// A due date of today or earlier (days of 0 or less) opens
									// showDialog instead of the countdown text.
									if (days > 0) {
										tv_baobao.setText("距您宝宝出生还有"
												+ days + "天");
									} else {
										showDialog();
									}
								}
							}
						}

					}
				}
			}
		});
	}

	private void initBabyView(final BabyModel model) {
		// A null role and a role code outside the three known ones both fall back to the "not
		// chosen" label here.
		ll_mbaby.setVisibility(View.VISIBLE);
		final String role = model.getRole();
		if (role != null) {
			if (role.equals("1000")) {
				iv_juese.setImageResource(R.drawable.view_icon_other_18x20);
				tv_juese.setText("其他");
			} else if (role.equals("1001")) {
				iv_juese.setImageResource(R.drawable.view_icon_father_18x20);
				tv_juese.setText("爸爸(有宝宝)");
			} else if (role.equals("1002")) {
				iv_juese.setImageResource(R.drawable.view_icon_mother_18x20);
				tv_juese.setText("妈妈(有宝宝)");
			}else {
				tv_juese.setText("未选择");
			}
		}else {
			tv_juese.setText("未选择");
		}
		
		// Clears cells from earlier loads because this method runs again on every resume.
		ll_mbaby.removeAllViews();
		// one extra cell for the "add baby" view
		int size = (model.getBabys() == null) ? 1 : model.getBabys().size() + 1;
		// Number of rows is the cell count divided by three, rounded up, e.g. 4 children give size
		// 5 and 2 rows.
		int baby_size = size / 3 + (size % 3 == 0 ? 0 : 1);

		// Cells used in the last row, 1 to 3; size 5 gives 2, so the last row holds child 3, then
		// the add cell, then one empty filler. A null child list gives size 1, a single row
		// containing only the add cell.
		int lastsize = size == 0 ? 0 : size % 3 == 0 ? 3 : size % 3;
		LinearLayout.LayoutParams linelp = new LinearLayout.LayoutParams(-1, -2);
		for (int i = 0; i < baby_size; i++) {
			LinearLayout babyline = new LinearLayout(this);
			babyline.setLayoutParams(linelp);

			if (i == baby_size - 1) {
				for (int k = 0; k < 3; k++) {
					// Child indexes continue from the full rows as i * 3 + k; the add cell always
					// follows the last child.
					if (k < lastsize - 1) {
						babyline.addView(getBabyView(model, i * 3 + k));
					} else if (k == lastsize - 1) {
						babyline.addView(getBabyAddView());
					} else {
						babyline.addView(getNullView());
					}
				}
			} else {
				for (int j = 0; j < 3; j++) {
					babyline.addView(getBabyView(model, i * 3 + j));
				}
			}
			ll_mbaby.addView(babyline);
		}

	}

	/**
	 * Zero-width cell with weight 1 that fills the unused columns of the last row so the other
	 * cells keep a third of the width each.
	 */
	private View getNullView() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1);
		LinearLayout ll = new LinearLayout(this);
		lp.weight = 1;
		ll.setLayoutParams(lp);
		return ll;
	}

	private View getBabyView(final BabyModel model, final int position) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1);
		// Width 0 with weight 1 splits the row evenly among three cells; margins are converted
		// from dp to pixels.
		lp.topMargin = Utils.dip2px(this, 15);
		lp.bottomMargin = Utils.dip2px(this, 15);
		lp.weight = 1;
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.item_baby, null);
		RoundImageView iv_baby_img = (RoundImageView) v
				.findViewById(R.id.iv_baby_img);
		TextView tv_baby_name = (TextView) v.findViewById(R.id.tv_baby_name);
		TextView tv_baby_age = (TextView) v.findViewById(R.id.tv_baby_age);
		final String imgUrl = model.getBabys().get(position).getHeadimgurl();
		final String nickname = model.getBabys().get(position).getNickname();
		Utils.loadImage_head(imgUrl, iv_baby_img);
		tv_baby_name.setText(nickname);
		final String endDate = model.getBabys().get(position).getBirthday();

		// Only the two exact sex values are forwarded to BabyNewsActivity; any other or null value
		// becomes an empty string.
		String sex = "";
		if (model.getBabys().get(position).getSex() != null) {
			if (model.getBabys().get(position).getSex().equals("男")) {
				sex = "男";
			} else if (model.getBabys().get(position).getSex().equals("女")) {
				sex = "女";
			}
		}
		int year = 0;
		if (endDate != null) {
			// Age in whole years from birthday to today, using 365-day years and integer division,
			// e.g. 800 days gives 2.
			year = daysxiangcha(endDate, beginDate) / 365;
		}
		tv_baby_age.setText(year + "岁");
		v.setLayoutParams(lp);
		final String finalSex = sex;
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The id is read from model when tapped, but model is the object captured when the
				// grid was built, not a newer load.
				String babyId = model.getBabys().get(position).getId();
				Intent intent = new Intent(MyCharacter.this,
						BabyNewsActivity.class);
				intent.putExtra("id", babyId);
				intent.putExtra("juese", userSex);
				intent.putExtra("ClickView", "View");
				intent.putExtra("born", 1);
				intent.putExtra("Headimgurl", imgUrl);
				intent.putExtra("nickname", nickname);
				intent.putExtra("endDate", endDate);
				intent.putExtra("sex", finalSex);
				startActivity(intent);
			}
		});
		return v;
	}

	private View getBabyAddView() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1);
		lp.weight = 1;
		lp.topMargin = Utils.dip2px(this, 15);
		lp.bottomMargin = Utils.dip2px(this, 15);

		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.item_baby_add, null);
		v.setLayoutParams(lp);
		// The add cell opens BabyNewsActivity with "addView" and no id, so that screen creates a
		// new child rather than showing one.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyCharacter.this,
						BabyNewsActivity.class);
				intent.putExtra("ClickView", "addView");
				intent.putExtra("born", 1);
				intent.putExtra("juese", userSex);
				startActivity(intent);
				
			}
		});
		return v;
	}

	private void initView() {
		this.rl_juese = (RelativeLayout) findViewById(R.id.rl_juese);
		this.tv_title = (TextView) findViewById(R.id.tv_title);
		this.tv_juese = (TextView) findViewById(R.id.tv_juese);
		this.tv_baobao = (TextView) findViewById(R.id.tv_baobao);
		this.tv_mybaby = (TextView) findViewById(R.id.tv_mybaby);
		this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		this.rl_baobao = (RelativeLayout) findViewById(R.id.rl_baobao);
		this.ll_mbaby = (LinearLayout) findViewById(R.id.ll_mbaby);
		this.iv_juese = (ImageView) findViewById(R.id.iv_juese);

		tv_title.setText("我的角色");

	}

	private void bindListener() {
		rl_juese.setOnClickListener(this);
		rl_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_juese:
			Intent intent = new Intent(this, SelectCharacterActivity.class);
			// May be null or stale because it is set only when the pregnancy layout was shown.
			intent.putExtra("babyId", babyId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/*
	 * 两个时间类型的差 （日）
	 */
	public static int daysxiangcha(String dateStr1, String dateStr2) {
		// Inputs must be "yyyy-MM-dd"; they are rewritten as yyyyMMdd so fixed substrings can
		// yield year, month and day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			dateStr1 = sdf.format(sdf2.parse(dateStr1));
			dateStr2 = sdf.format(sdf2.parse(dateStr2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int year1 = Integer.parseInt(dateStr1.substring(0, 4));
		int month1 = Integer.parseInt(dateStr1.substring(4, 6));
		int day1 = Integer.parseInt(dateStr1.substring(6, 8));

		int year2 = Integer.parseInt(dateStr2.substring(0, 4));
		int month2 = Integer.parseInt(dateStr2.substring(4, 6));
		int day2 = Integer.parseInt(dateStr2.substring(6, 8));
		// 创建日历对象
		Calendar c1 = Calendar.getInstance();
		c1.set(Calendar.YEAR, year1); // 设置年
		c1.set(Calendar.MONTH, month1 - 1); // 设置月（月份值为0~11）
		c1.set(Calendar.DAY_OF_MONTH, day1); // 设置日

		// Both calendars keep the current time of day from getInstance, so only the date fields
		// differ and their gap is close to whole days.
		Calendar c2 = Calendar.getInstance();
		c2.set(Calendar.YEAR, year2); // 设置年
		c2.set(Calendar.MONTH, month2 - 1); // 设置月（月份值为0~11）
		c2.set(Calendar.DAY_OF_MONTH, day2); // 设置日

		// Milliseconds become days by integer division, which truncates toward zero; the result is
		// positive when dateStr2 is later, e.g. three days later gives 3.
		int days = (int) ((c2.getTimeInMillis() - c1.getTimeInMillis()) / 1000
				/ 3600 / 24);
		return days;
	}

	/**
	 * Deletes every child except the one whose id equals mbabyId; a null or empty id returns on
	 * the first pass, so nothing is deleted. Ids must be numeric strings for parseInt.
	 */
	private void DeleteAllOneBabys(BabyModel model, String mbabyId) {
		String token = SharedPreferenceUtils.getToken(this);
		SanBoxService service = SanBoxService.getInstance();
		List<UserBabyModel> list = model.getBabys();
		for (int i = 0; i < list.size(); i++) {
			if (mbabyId != null && !mbabyId.equals("")) {
				int babyId = Integer.parseInt(list.get(i).getId().toString());
				if (mbabyId.equals(babyId + "")) {
					continue;
				} else {
					// Requests are fired one per child without waiting, and their replies are not
					// acted on, so the screen shows the change only on the next load.
					service.reqDelBaby(this, token, babyId,
							new RequestCallback() {

								@Override
								public void complete(WsResult ret) {
									if (ret.isSucess()) {

									}
								}
							});
				}
			} else {
				return;
			}

		}
	}

	/**
	 * Deletes only the child whose id equals mbabyId; a null id matches nothing.
	 */
	private void XiuGaiBabys(BabyModel model, String mbabyId) {
		String token = SharedPreferenceUtils.getToken(this);
		SanBoxService service = SanBoxService.getInstance();
		List<UserBabyModel> list = model.getBabys();
		for (int i = 0; i < list.size(); i++) {
			int babyId = Integer.parseInt(list.get(i).getId().toString());
			if (mbabyId != null && mbabyId.equals(babyId + "")) {
				service.reqDelBaby(this, token, babyId,
						new RequestCallback() {

							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {

								}
							}
						});
			}
		}
	}

	/**
	 * Reads the model field rather than taking a parameter, so it deletes every child from the
	 * most recent load.
	 */
	private void DeleteAllBabys() {
		String token = SharedPreferenceUtils.getToken(this);
		SanBoxService service = SanBoxService.getInstance();
		List<UserBabyModel> list = model.getBabys();
		for (int i = 0; i < list.size(); i++) {
			int babyId = Integer.parseInt(list.get(i).getId().toString());
			service.reqDelBaby(this, token, babyId, new RequestCallback() {
				
				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						
					}
				}
			});
		}
	}

	/**
	 * Prompt shown when the due date has passed; the neutral button opens BabyNewsActivity with
	 * empty id and view type, and the positive button has no listener, so it only closes the
	 * dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage("您的宝宝已出生，赶紧去设置宝宝信息吧");
		builder.setNeutralButton("设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(MyCharacter.this,
						BabyNewsActivity.class);
				intent.putExtra("ClickView", "");
				intent.putExtra("id", "");
				intent.putExtra("born", 1);
				// Any role other than "1001", including null, is sent as "mother".
				intent.putExtra("juese",
						"1001".equals(model.getRole()) ? "father" : "mother");
				startActivity(intent);
			}
		});
		builder.setPositiveButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// EventBus callback after a character has been selected
	public void onEvent(SelectCharacterEvent event) {
		// "View" deletes the matching child, "other" deletes all children, and any other type
		// deletes all children except the matching one.
		if (event.getType().equals("View")) {
			XiuGaiBabys(model, event.getId());
		} else {
			if(event.getType().equals("other")){
				DeleteAllBabys();
			}else{
				DeleteAllOneBabys(model, event.getId());
			}
		}
	}
}
