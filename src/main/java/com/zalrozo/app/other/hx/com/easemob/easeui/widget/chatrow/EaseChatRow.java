package com.zalrozo.app.other.hx.com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The view of one message in a chat; EaseCustomChatRowProvider supplies custom ones.
 */
public abstract class EaseChatRow extends LinearLayout {

    public EaseChatRow(Context context) {
        super(context);
    }
}
