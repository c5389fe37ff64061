/*
 * Shows the settings screen: header labels, a rounded app icon, version name and code, and the
 * size of the image cache folder, and routes row taps to other screens. onCreate runs initView,
 * bindListener and bindData in that order, because the later two use the views the first one looks
 * up, and bindData also opens the SanBox preferences that the exit dialog later edits. The
 * image-quality label is read in onResume from the imgquality key that ActivitySettingPhoto
 * writes, so it refreshes on return from that screen. Rows that depend on login check the stored
 * token on each tap rather than once.
 */
package com.zalrozo.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.tool.DataCleanManager;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.AboutActivity;
import com.zalrozo.app.zstyle.activity.BindActivity;
import com.zalrozo.app.zstyle.activity.BindPhoneOrChangePsdActivity;
import com.zalrozo.app.zstyle.event.ExitEvent;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.weiget.SanBoxDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ActivitySetting extends ActivityFrame {
	private ImageView iv_icon;
	private RelativeLayout rl_1, rl_2, rl_4, rl_exit, rl_back, rl_versoin,rl_account_bind,rl_change_psd;
	private TextView tv_back, tv_title, tv_versoin, tv_build, tv_neicun,
			tv_photo;
	private LinearLayout ll_bg;
	private View v1, v2;
	private SharedPreferences sharedPreferences;
	/**
	 * Cache folder whose size is shown and whose contents the clear-cache row deletes; the path is
	 * resolved once, when the activity object is built.
	 */
	private String path=Environment.getExternalStorageDirectory().getAbsolutePath() + "/imageloader";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		bindListener();
		bindData();
	}

	/**
	 * Sets titles and colours, then fills the icon, version and cache-size rows; it must run after
	 * initView because every view it touches is looked up there.
	 */
	private void bindData() {
		tv_back.setText("我");
		tv_title.setText("设置");
		sharedPreferences = getSharedPreferences("SanBox",
                MODE_APPEND);
		ll_bg.setBackgroundColor(getResources().getColor(R.color.bg_grey));
		v1.setBackgroundColor(getResources().getColor(R.color.bg_grey));
		v2.setBackgroundColor(getResources().getColor(R.color.bg_grey));
		rl_1.setBackgroundColor(getResources().getColor(R.color.white));
		rl_2.setBackgroundColor(getResources().getColor(R.color.white));
		rl_4.setBackgroundColor(getResources().getColor(R.color.white));
		// The raw resource stream is decoded into a Bitmap and closed before use; a failed close
		// is only logged, and the decoded bitmap is still rounded with a corner radius of 20 and
		// shown.
		InputStream is = this.getResources().openRawResource(
				R.drawable.sanbox_icon);
		Bitmap mBitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		iv_icon.setImageBitmap(Utils.GetRoundedCornerBitmap(this, mBitmap, 20));
		tv_versoin.setText("版本:" + Utils.getPackageInfo(this).versionName);
		tv_build.setText("Build:" + Utils.getPackageInfo(this).versionCode);
		// If measuring the folder throws, the error is logged and tv_neicun keeps the text it had
		// in the layout.
		File file = new File(path);
		try {
			long size = DataCleanManager.getFolderSize(file);
			tv_neicun.setText(DataCleanManager.getFormatSize(size));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindListener() {
		rl_1.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_4.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		rl_change_psd.setOnClickListener(this);
		rl_account_bind.setOnClickListener(this);
	}

	private void initView() {
		tv_neicun = (TextView) this.findViewById(R.id.tv_neicun);
		tv_photo = (TextView) this.findViewById(R.id.tv_photo);
		tv_back = (TextView) this.findViewById(R.id.tv_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		ll_bg = (LinearLayout) this.findViewById(R.id.ll_bg);
		rl_exit = (RelativeLayout) this.findViewById(R.id.rl_exit);
		rl_versoin = (RelativeLayout) this.findViewById(R.id.rl_versoin);
		rl_change_psd = (RelativeLayout) this.findViewById(R.id.rl_change_psd);
		rl_account_bind = (RelativeLayout) this.findViewById(R.id.rl_account_bind);
		iv_icon = (ImageView) this.findViewById(R.id.iv_icon);
		tv_versoin = (TextView) this.findViewById(R.id.tv_versoin);
		tv_build = (TextView) this.findViewById(R.id.tv_build);
		v1 = this.findViewById(R.id.v1);
		v2 = this.findViewById(R.id.v2);
		rl_1 = (RelativeLayout) this.findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) this.findViewById(R.id.rl_2);
		rl_4 = (RelativeLayout) this.findViewById(R.id.rl_4);

		// The exit row is shown only when a non-empty token is stored, so the logout dialog can be
		// reached only while a token exists.
		if (!SharedPreferenceUtils.getToken(this).equals("")) {
			rl_exit.setVisibility(View.VISIBLE);
		} else {
			rl_exit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles every row registered in bindListener, then passes the view on to ActivityFrame's
		// onClick, except when the password branch returns early.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_exit:
			showDialog();
			break;
		case R.id.rl_1:
			openActivity(this, ActivitySettingPhoto.class);
			break;
		case R.id.rl_account_bind:
			// Without a token the user is sent to login; with one, to the account binding screen.
			if (TextUtils.isEmpty(SharedPreferenceUtils.getToken(ActivitySetting.this))) {
				Intent intent = new Intent(ActivitySetting.this,ActivityLogin.class);
				startActivity(intent);
	}else {
				Intent intent = new Intent(ActivitySetting.this,BindActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_2:
			// Deletes the cache contents, then measures the same folder again, so the label shows
			// what remains rather than assuming zero.
			DataCleanManager.deleteFolderFile(path, false);
			showMsg("已清空缓存");
			try {
				File file = new File(path);
				long size = DataCleanManager.getFolderSize(file);
				tv_neicun.setText(DataCleanManager.getFormatSize(size));
			} catch (Exception e) {
				e.printStackTrace();
			}
				break;
			case R.id.rl_change_psd:
				// Three outcomes: no token opens login and returns, which skips super.onClick; a
				// token without a stored mobile number shows the bind-phone dialog; otherwise the
				// password screen opens with the number as the phone extra.
				if (TextUtils.isEmpty(SharedPreferenceUtils.getToken(ActivitySetting.this))) {
					Intent intent = new Intent(ActivitySetting.this, ActivityLogin.class);
					startActivity(intent);
					return;
				} else {
					String phone = SharedPreferenceUtils.getMobile(ActivitySetting.this);
					if (TextUtils.isEmpty(phone)) {
						showBindPhoneDialog();
					} else {
						Intent intent = new Intent(ActivitySetting.this, BindPhoneOrChangePsdActivity.class);
						intent.putExtra("phone", phone);
						startActivity(intent);
					}
				}
				break;
			case R.id.rl_4:
				openActivity(this,AboutActivity.class );
				break;
			default:
				break;
			}
			super.onClick(v);
		}
	/**
	 * Builds the logout confirmation; the negative button, labelled confirm, performs the logout,
	 * and the positive button only closes the dialog.
	 */
	private void showDialog() {
		SanBoxDialog.Builder builder = new SanBoxDialog.Builder(this);
		builder.setTitle("退出");
		builder.setMessage("你确定退出闪闪早教?");
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
		// Logs out of the chat service only if it reports a session, then wipes every key in the
		// SanBox preferences.
		if (EMChat.getInstance().isLoggedIn()) {
						      EMChatManager.getInstance().logout(); 
		 }
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.clear();
						editor.commit();
						// Written after the clear has been committed, so these two flags survive
						// the wipe: sss becomes 1 and lead becomes true.
						SharedPreferences.Editor editor11 = sharedPreferences.edit();
						editor11.putInt("sss", 1);
						editor11.putBoolean("lead", true);
						editor11.commit();
						// Sticky events are kept by the bus, so subscribers that register later,
						// such as screens created after this one finishes, still receive them.
						EventBus.getDefault().postSticky(new UpdateMineEvent());
						EventBus.getDefault().postSticky(new ExitEvent());
						Intent intent = new Intent(ActivitySetting.this,
								ActivityLogin.class);
						// Passes type 1 as an extra to the login screen; the dialog is dismissed
						// before this activity finishes.
						intent.putExtra("type", 1);
						dialog.dismiss();
						startActivity(intent);
						finish();
					}
				});
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

		/**
		 * Shown when a token exists but no mobile number is stored; its positive button opens the
		 * phone screen without a phone extra, unlike the direct path in onClick.
		 */
		private void showBindPhoneDialog(){
			SanBoxDialog.Builder builder = new SanBoxDialog.Builder(this);
			builder.setTitle("还未绑定手机号");
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("去绑定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							Intent intent = new Intent(ActivitySetting.this, BindPhoneOrChangePsdActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});
			builder.create().show();
	}

	@Override
	protected void onResume() {
		// Read again on every resume so the label follows changes made in ActivitySettingPhoto; a
		// missing key defaults to 1 and shows as high, and any other value, such as the 0 that
		// screen stores, shows as automatic.
		int imgquality = getSharedPreferences("SanBox", MODE_APPEND)
				.getInt("imgquality", 1);
		if (imgquality==1) {
			tv_photo.setText("高");
		}else {
			tv_photo.setText("自动");
		}
		super.onResume();
	}
}
