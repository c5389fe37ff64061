// Stand-in for the Easemob chat manager (a chat service): no chat server, no conversations, no events.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Hashtable;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
    }

    public void unregisterEventListener(EMEventListener listener) {
    }

    public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        return false;
    }

    public void logout() {
    }

    /** No chat server: every login fails. */
    public void login(String username, String password, EMCallBack callback) {
        callback.onError(-1, "no chat server");
    }

    public int getUnreadMsgsCount() {
        return 0;
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>();
    }
}
