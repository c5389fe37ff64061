package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the popups: subclasses build and show themselves in init(), which callers call after
 * construction. Closing restores the window's alpha that the subclasses dim.
 */
public abstract class SanBoxPop extends PopupWindow {
	protected Activity activity;

	public SanBoxPop(Activity activity) {
		this.activity = activity;
	}

	public abstract void init();

	@Override
	public void dismiss() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
		super.dismiss();
	}
}
