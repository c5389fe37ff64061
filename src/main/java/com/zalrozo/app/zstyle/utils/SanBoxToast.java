package com.zalrozo.app.zstyle.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast; dismiss() closes the last one shown.
 */
public class SanBoxToast {
	/** Toast looks; only type1 (the plain toast) exists. */
	public enum ToastView {
		type1
	}

	private static Toast current;
	private final Toast toast;

	private SanBoxToast(Toast toast) {
		this.toast = toast;
	}

	public static SanBoxToast makeText(Context context, CharSequence text, int duration, ToastView view) {
		return new SanBoxToast(Toast.makeText(context, text, duration));
	}

	public static SanBoxToast makeText(Context context, int resId, int duration, ToastView view) {
		return makeText(context, context.getResources().getText(resId), duration, view);
	}

	public void show() {
		current = toast;
		toast.show();
	}

	public static void dismiss() {
		if (current != null) {
			current.cancel();
			current = null;
		}
	}
}
