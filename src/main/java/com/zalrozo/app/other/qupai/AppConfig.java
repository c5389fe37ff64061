/*
 * Holds one preference key string used by the Qupai code.
 */
package com.zalrozo.app.other.qupai;

public class AppConfig {
	public static final String PREF_VIDEO_EXIST_USER = "Qupai_has_video_exist_in_user_list_pref";
}
