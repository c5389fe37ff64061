package com.zalrozo.app.myview;

import android.annotation.TargetApi;
import android.widget.Scroller;

/**
 * Implementation of the {@link Scroller} wrapper class that adds in features
 * present in API Level 14 and above.
 */
class ScrollerCompatIcs {

	/**
	 * Scroller.getCurrVelocity exists only from API 14, so callers must check the SDK level first.
	 */
	@TargetApi(14)
	public static float getCurrVelocity(Scroller scroller) {
		return scroller.getCurrVelocity();
	}
}
