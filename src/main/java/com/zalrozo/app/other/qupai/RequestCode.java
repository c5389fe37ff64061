/*
 * Holds the request code used when starting the video recording screen.
 */
package com.zalrozo.app.other.qupai;

public class RequestCode {
	public static int RECORDE_SHOW = 10001; // 调起视频录制界面

}
