/*
 * Builds a bottom-sheet popup of stacked full-width buttons, one for each given label plus a
 * closing cancel button, and reports taps to a listener the caller supplies. Callers call create,
 * then addBtn, then show. create inflates the container and sets the window options, addBtn fills
 * the container, and show dims the activity and displays the sheet at the bottom. Each button's
 * tag holds its index, and the cancel button's tag equals the label count, which is how onClick
 * tells cancel apart from the other buttons. dismiss restores full window opacity.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class JubaoPop extends PopupWindow implements View.OnClickListener {
	private Activity activity;
	private LinearLayout view;
	/**
	 * Number of labels from the last addBtn call; it also serves as the cancel button's tag.
	 */
	private int size;
	private OnClickListener listener;

	public JubaoPop(Activity activity) {
		this.activity = activity;
	}

	public JubaoPop create() {
		view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.autobtn_pop, null);
		setContentView(view);
		SanBoxViewUtils.inject(this, view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		return this;
	}

	public JubaoPop addBtn(String... strs) {
		this.size = strs.length;
		for (int i = 0; i < size; i++) {
			View lineView = null;
			Button btn = getButton(strs[i]);
			// Chooses corners by position: a lone button is rounded on all sides, the first is
			// rounded on top, the last on the bottom, and middle buttons are square. Every button
			// except the last of several gets a divider after it, so with labels A, B and C,
			// dividers follow only A and B.
			if (i == 0 && i == strs.length - 1) {    // 只有一个元素
				btn.setBackgroundResource(R.drawable.bg_corner_white);
				lineView = getLine();
			} else if (i == 0) {                    //第一个元素
				btn.setBackgroundResource(R.drawable.bg_corner_white_top);
				lineView = getLine();
			} else if (i == strs.length - 1) {        //最后一个元素
				btn.setBackgroundResource(R.drawable.bg_corner_white_bottom);
			} else {
				btn.setBackgroundColor(Color.WHITE);
				lineView = getLine();
			}
			btn.setTag(i);
			btn.setOnClickListener(this);
			view.addView(btn);
			if (lineView != null) {
				view.addView(lineView);
			}
		}

		// The cancel button sits apart from the others, with 10dp margins above and below it.
		Button btn = getButton("取消");
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
		lp.topMargin = Utils.dip2px(activity, 10);
		lp.bottomMargin = Utils.dip2px(activity, 10);
		btn.setBackgroundResource(R.drawable.bg_corner_white);
		btn.setLayoutParams(lp);
		btn.setTag(strs.length);
		btn.setOnClickListener(this);
		view.addView(btn);
		return this;
	}


	public void show() {
		view.requestLayout();
		LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void dismiss() {
		LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
		super.dismiss();
	}

	private View getLine() {
		View view = new View(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Half of one dp in pixels, using integer division; at 3 px per dp this gives 1 px.
		lp.height = Utils.dip2px(activity, 1) / 2;
		lp.leftMargin = Utils.dip2px(activity, 20);
		lp.rightMargin = Utils.dip2px(activity, 20);
		view.setLayoutParams(lp);
		view.setBackgroundColor(Color.rgb(237, 237, 237));
		return view;
	}

	private Button getButton(String str) {
		Button btn = new Button(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.height = Utils.dip2px(activity, 45);
		lp.leftMargin = Utils.dip2px(activity, 20);
		lp.rightMargin = Utils.dip2px(activity, 20);
		btn.setLayoutParams(lp);
		btn.setText(str);
		btn.setTextColor(0xff999999);
		return btn;
	}

	@Override
	public void onClick(View v) {
		// With three labels, taps on tags 0 to 2 go to onOther, and tag 3, the cancel button, goes
		// to onCencle. The listener must be set before the first tap.
		int position = (Integer) v.getTag();
		if (size == position) {
			listener.onCencle();
		} else {
			listener.onOther(position);
		}
	}

	public interface OnClickListener {
		void onCencle();

		void onOther(int i);
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}
}
