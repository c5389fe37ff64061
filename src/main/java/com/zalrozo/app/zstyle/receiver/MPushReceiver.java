package com.zalrozo.app.zstyle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrozo.app.zstyle.event.NewMsgEvent;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;

import de.greenrobot.event.EventBus;

/**
 * 消息receiver of the hub: a pushed message makes the message tab and the Mine page refresh
 * their counts, as a new chat message does.
 */
public class MPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		EventBus.getDefault().postSticky(new NewMsgEvent());
		EventBus.getDefault().postSticky(new UpdateMineEvent());
	}
}
