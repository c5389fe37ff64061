package com.zalrozo.app.base.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.chsUtils;

/**
 * Base of most screens: a click listener (subclasses handle their own views) plus the small
 * helpers they share.
 */
public class ActivityFrame extends ActivityBase implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void openActivity(Context context, Class<?> cls) {
		startActivity(new Intent(context, cls));
	}

	/** Opens cls, or the login screen when nobody is logged in (empty token). */
	public void startActivityWithToken(Class<?> cls) {
		if (TextUtils.isEmpty(SharedPreferenceUtils.getToken(this))) {
			startActivity(new Intent(this, ActivityLogin.class));
		} else {
			startActivity(new Intent(this, cls));
		}
	}

	/** Makes a list inside a scroll view as tall as all its rows. */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		chsUtils.setListViewHeightBasedOnChildren1(listView);
	}

	public int dp2px(int dp) {
		return Utils.dip2px(this, dp);
	}

	/**
	 * Fills the title bar: tv_back shows back and closes the screen, tv_title shows title, and
	 * tv_top_right, when right is given, shows right and reports its clicks to onClick.
	 */
	protected void titleBar(String back, String title, String right) {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setText(back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(title);
		if (right != null) {
			TextView tv_top_right = (TextView) findViewById(R.id.tv_top_right);
			tv_top_right.setText(right);
			tv_top_right.setOnClickListener(this);
		}
	}
}
