/*
 * Holds WeChat profile fields as static state shared across the app. WXBind polls openid, and
 * clear() resets every field to null.
 */
package com.zalrozo.app.zstyle.utils;

public class WXBindParam {
	public static String openid;
	public static String nickname;
	public static String headimgurl;
	public static String sex;
	public static String country;
	public static String province;
	public static String city;

	public static void clear() {
		openid = null;
		nickname = null;
		headimgurl = null;
		sex = null;
		country = null;
		province = null;
		city = null;
	}
}
