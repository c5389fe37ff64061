// Stand-in for an Easemob conversation (a chat service): with no chat server none exists.
package com.easemob.chat;

public class EMConversation {

    private String userName;
    private boolean group;

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }
}
