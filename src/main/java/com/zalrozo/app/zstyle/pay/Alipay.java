package com.zalrozo.app.zstyle.pay;

import android.app.Activity;

import com.zalrozo.app.zstyle.model.AliPayModel;

/**
 * Stand-in for Alipay payment (no Alipay SDK here): every payment answers UNPAID (onFail).
 */
public class Alipay {
	private Activity activity;

	public Alipay(Activity activity) {
		this.activity = activity;
	}

	/** Pays the server-made order; the result comes back on the UI thread. price is in yuan. */
	public void pay(AliPayModel aliPayModel, String subject, String body, String price, final PayCallback callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onFail();
			}
		});
	}

	public interface PayCallback {
		void onSuccess();

		void onWait();

		void onFail();
	}
}
