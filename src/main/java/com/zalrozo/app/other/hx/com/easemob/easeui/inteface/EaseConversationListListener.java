/*
 * Callbacks for a conversation list: one gets an item's avatar, unread label and EMConversation,
 * the other gets a view to add.
 */
package com.zalrozo.app.other.hx.com.easemob.easeui.inteface;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;

public interface EaseConversationListListener {
    /**聊天列表点击回调 */
    void listItemAction(ImageView avatar,TextView unreadLabel, EMConversation conversation);

    //聊天列表添加布局
    void addViewAction(View view);
}
