/*
 * Holds a user who liked something: user id, nickname and avatar address. Serializable so a list
 * of them can be passed whole; the id reads 0 until set.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 点赞的用户
 */
public class ModelUserlike implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private String nickname;
    private String headimgurl;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
