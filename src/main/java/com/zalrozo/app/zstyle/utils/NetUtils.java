/*
 * Classifies the active connection. No connected network gives NONE and Wi-Fi gives WIFI. Other
 * non-mobile types pass their own type name through, and mobile subtypes are grouped into
 * generations.
 */
package com.zalrozo.app.zstyle.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type names for the web view's user agent ("NetType/..").
 */
public class NetUtils {

	/** "WIFI", "2G", "3G", "4G", another network's type name, or "NONE". */
	public String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return info.getTypeName();
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			// Any mobile subtype not listed as 2G or LTE, including unknown ones, is reported as
			// 3G.
			default:
				return "3G";
		}
	}
}
