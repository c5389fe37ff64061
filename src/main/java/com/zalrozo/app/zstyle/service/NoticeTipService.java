/*
 * Polls the server for new comment, like and system-message counts and tells a NoticeTipListener
 * whether a red-dot tip should show, posting a system notification when it should.
 * startTipListener runs a Timer on a background thread. The Timer passes the activity and listener
 * through the static Handler, so findNews and its request run on the Handler's thread.
 * sendNotification can also be called on its own.
 */
package com.zalrozo.app.zstyle.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import android.support.v4.app.NotificationCompat;
import com.zalrozo.app.activity.ActivityHomePageFragment;
import com.zalrozo.app.model.ModelNew;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.interfaces.NoticeTipListener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NoticeTipService {

	/**
	 * Created when the class loads, so it is bound to the looper of that thread; it unpacks the
	 * listener from the bundle and the activity from msg.obj.
	 */
	private static Handler hand = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NoticeTipListener listener = (NoticeTipListener) msg.getData().get("listener");
			Activity activity = (Activity) msg.obj;
			findNews(activity, listener);
		}

	};

	/**
	 * Each call starts its own Timer, which stops once the activity is finishing. The first check
	 * runs at once, then every 5 * 60 * 1000 = 300000 ms (five minutes).
	 */
	public static void startTipListener(final NoticeTipListener listener, final Activity activity) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (activity.isFinishing()) {
					timer.cancel();
					return;
				}
				// 这个方法在子线程中运行,所以通过创建一个message对象来跳转到主线程
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				// Passing the listener this way requires NoticeTipListener to be Serializable.
				bundle.putSerializable("listener", listener);
				msg.obj = activity;
				msg.setData(bundle);
				hand.sendMessage(msg);
			}

		}, 0, 5 * 60 * 1000);
	}

	private static void findNews(final Activity activity, final NoticeTipListener listener) {
		Utils.wsReq("messageSection", new HashMap<String, Object>(), activity,
				new RequestCallback() {

					@Override
					public void complete(WsResult ret) {
						// The listener is not called at all when the request fails.
						if (ret.isSucess()) {
							// A null result for any key counts as no new items in the test below.
							ModelNew newPinlun = Utils.getDataByKey(ret, "comments", ModelNew.class);
							ModelNew newZan = Utils.getDataByKey(ret, "likes", ModelNew.class);
							ModelNew newXitang = Utils.getDataByKey(ret, "sys", ModelNew.class);

							// 只要有一个不为0就返回消息红点显示
							if ((newPinlun != null && newPinlun.getNewCournt() > 0)
									|| (newZan != null && newZan.getNewCournt() > 0)
									|| (newXitang != null && newXitang.getNewCournt() > 0)
									|| SanBoxService.getInstance().getUnreadMsgCountTotal() != 0) {
								listener.isHasTip(true);
								// Each positive poll posts the notification again, and the fixed
								// id replaces the previous one.
								sendNotification(activity, "您有新的信息");
							} else {
								listener.isHasTip(false);
							}
						}
					}
				});
	}
	
	/**
	 * The notification is titled with the app's label and uses its icon; it plays the default
	 * notification sound, cancels itself when tapped and opens ActivityHomePageFragment.
	 */
	public static void sendNotification(Activity activity, String message) {
		NotificationManager notificationManager = null;
		if (notificationManager == null) {
			notificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		String notifyText = message;
		try {
			PackageManager packageManager = activity.getPackageManager();
			String appname = (String) packageManager.getApplicationLabel(activity.getApplicationInfo());

			String contentTitle = appname;

			Uri defaultSoundUrlUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity)
					.setSmallIcon(activity.getApplicationInfo().icon)
					.setSound(defaultSoundUrlUri)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);
			Intent intent = new Intent(activity, ActivityHomePageFragment.class);
			// Request code 341 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
			// extras on each call.
			PendingIntent pendingIntent = PendingIntent.getActivity(activity,
					341, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder.setContentTitle(contentTitle);
			// 获取优先级
			int prio = 1;
			// Priority 1 equals NotificationCompat.PRIORITY_HIGH.
			mBuilder.setPriority(prio);
			mBuilder.setTicker(notifyText);// 首次显示的文字
			mBuilder.setContentText(notifyText);
			mBuilder.setContentIntent(pendingIntent);
			Notification notification = mBuilder.build();
			notificationManager.notify(341, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
