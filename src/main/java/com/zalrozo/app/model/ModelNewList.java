/*
 * Describes one entry in a list of comment or like messages. It holds the sender's uid and profile
 * fields, a sourceId, its own text and the replied-to text, a cover image and a send time. It only
 * stores values: getters and setters pass fields through unchanged and nothing is parsed.
 */
package com.zalrozo.app.model;

/**
 * 消息 (评论/赞列表)
 */
public class ModelNewList {
    private int id;
    private int uid;
    private int sourceId;
    /**
     * subType is an int here, while ModelNews stores its subType as a String, so code comparing
     * the two must convert one side.
     */
    private int subType;
    /**
     * params is opaque text; this class neither parses nor splits it.
     */
    private String params;
    private String content;
    // 被回复的内容
    private String ocontent;
    private String coverimg;
    /**
     * createTime is kept as the text received, with no date parsing here.
     */
    private String createTime;
    private String expert;
    private String headimgurl;
    private String nickname;
    /**
     * type is a String with no fixed set of values defined here, so callers compare it as text.
     */
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOcontent() {
        return ocontent;
    }

    public void setOcontent(String ocontent) {
        this.ocontent = ocontent;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
