/*
 * Holds one evaluation (title, content, intro, the author's nickname and headimgurl, creation time
 * and an Integer user id) and can go through Java serialization.
 */
package com.zalrozo.app.zstyle.model;

import java.io.Serializable;

/**
 * 测评
 */
public class OrganEvaluationModel implements Serializable {
    /**
     * Java serialization compares this number with the one written into a stream and throws
     * InvalidClassException on a mismatch, so changing it rejects copies written before.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    // 图片 JSON 数组
    private String content;
    private String intro;
    private String nickname;
    private String headimgurl;
    private String createTime;
    /**
     * This is an Integer, so it is null when unset.
     */
    private Integer userId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
