package com.zalrozo.app.zstyle.pay;

import android.app.Activity;

import com.zalrozo.app.zstyle.model.AliPayModel;

/**
 * Stand-in for Alipay payment (no Alipay SDK here): every payment answers UNPAID (onFail).
 */
public class Alipay {
	/** Answers a payment: true = paid. */
	public interface Cashier {
		boolean pay(AliPayModel order, String price);
	}

	/** Null here: nothing is paid. Only a test sets a cashier that pays. */
	public static Cashier cashier;

	private Activity activity;

	public Alipay(Activity activity) {
		this.activity = activity;
	}

	/** Pays the server-made order; the result comes back on the UI thread. price is in yuan. */
	public void pay(final AliPayModel aliPayModel, String subject, String body, final String price, final PayCallback callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (cashier != null && cashier.pay(aliPayModel, price)) {
					callback.onSuccess();
				} else {
					callback.onFail();
				}
			}
		});
	}

	public interface PayCallback {
		void onSuccess();

		void onWait();

		void onFail();
	}
}
