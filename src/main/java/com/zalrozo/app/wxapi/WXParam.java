/*
 * Tracks which course or homework the user is sharing and reports a finished share to the server
 * through SanBoxService, with a success toast. Callers set courseId or homeworkId on AddFxNum
 * before calling the matching request method. Each callback resets its id to 0 whatever the
 * result, so a later share never reuses the previous id.
 */
package com.zalrozo.app.wxapi;

import android.app.Activity;
import android.widget.Toast;

import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxToast;

public class WXParam {

	public static int shareWxState = 0;
	public static int shareCricleState = 0;
	public static int shareSCState = 0;
	/**
	 * The ids are static and shared by the whole app; each request method reads its id when it
	 * builds the request, not when the callback runs.
	 */
	public static class AddFxNum {
		public static int courseId = 0;
		public static int homeworkId = 0;

		/**
		 * 请求增加分享次数
		 */
		public static void reqIncShareCount(final Activity activity) {
			SanBoxService SBService = SanBoxService.getInstance();
			SBService.reqIncShareCount(activity, courseId, new RequestCallback() {
				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						SanBoxToast.makeText(activity.getApplicationContext(), "分享教程成功", Toast.LENGTH_SHORT,
								SanBoxToast.ToastView.type1).show();
					}
					courseId = 0;
					
				}
			});
		}

		public static void reqIncHwShareCount(final Activity activity) {
			SanBoxService SBService = SanBoxService.getInstance();
			SBService.reqIncHwShareCount(activity, homeworkId, new RequestCallback() {
				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						SanBoxToast.makeText(activity.getApplicationContext(), "分享作品成功", Toast.LENGTH_SHORT,
								SanBoxToast.ToastView.type1).show();
					}
					homeworkId = 0;
					
				}
			});
		}
	}

}
