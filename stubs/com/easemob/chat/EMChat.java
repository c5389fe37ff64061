// Stand-in for the Easemob chat SDK (a chat service): no chat server, so never logged in.
package com.easemob.chat;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return false;
    }
}
