package com.zalrozo.app.zstyle.utils;

/**
 * Form value checks.
 */
public class Validator {

	/** An 11-digit mainland mobile number starting with 1 and 3-9. */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
