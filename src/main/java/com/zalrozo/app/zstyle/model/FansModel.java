/*
 * Holds one user entry (numeric id, nickname, headimgurl, intro text, expert flags and a follow
 * state), each exposed through a plain getter and setter with no checks or conversion.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 粉丝
 */
public class FansModel {
    private Integer id;
    private String nickname;
    private String headimgurl;
    private String intro;
    // 1: 达人
    private String expert;
    private String expertType;
    // 0: 未关注, 1: 已关注
    private int isAttention;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getExpertType() {
        return expertType;
    }

    public void setExpertType(String expertType) {
        this.expertType = expertType;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }
}
