/*
 * Holds one comment: the author's nickname and headimgurl, the content text, the creation and
 * modify times, and a score.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 机构评论
 */
public class OrganCommentModel {
    private String nickname;
    private String headimgurl;
    private String content;
    /**
     * createTime and modify_time are separate raw strings in different naming styles, and neither
     * is parsed or kept in order here.
     */
    private String createTime;
    private String modify_time;
    /**
     * This is an Integer, so an unscored entry reads null, and unboxing it for an average throws
     * NullPointerException.
     */
    private Integer score;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
