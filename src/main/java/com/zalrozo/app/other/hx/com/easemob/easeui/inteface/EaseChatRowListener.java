/*
 * Callbacks a chat row can call with a head ImageView, a received EMMessage or a clicked user id.
 */
package com.zalrozo.app.other.hx.com.easemob.easeui.inteface;

import android.widget.ImageView;

import com.easemob.chat.EMMessage;

public interface EaseChatRowListener {
    void leftHeadChange(ImageView head);

    void rightHeadChange(ImageView head);

    void onReceive(EMMessage msg);

    void headClick(String userId);
}
