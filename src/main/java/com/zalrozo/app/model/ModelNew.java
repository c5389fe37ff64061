/*
 * Summarizes unread messages of one kind as a count plus the text of the latest message, with
 * plain accessors and no other logic.
 */
package com.zalrozo.app.model;

/**
 * 新消息 (评论/赞/系统)
 */
public class ModelNew {
    // 新消息数
    private int newCournt;
    // 最后一条消息
    private String lastMsg;

    public int getNewCournt() {
        return newCournt;
    }

    public void setNewCournt(int newCournt) {
        this.newCournt = newCournt;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }
}
