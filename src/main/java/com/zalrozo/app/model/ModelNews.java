/*
 * Holds one message record: its own id, a separate msgId, the sender's uid and profile fields, a
 * sourceId, the content and cover image, and status, subType and type codes. All three codes are
 * Strings and the class defines none of their values, so any branching on them happens in the
 * callers.
 */
package com.zalrozo.app.model;

/**
 * 消息
 */
public class ModelNews {
    private int id;
    private int uid;
    /**
     * msgId is stored apart from id, and neither is derived from the other.
     */
    private int msgId;
    private int sourceId;
    private String content;
    private String coverimg;
    private String expert;
    private String headimgurl;
    private String intro;
    private String nickname;
    /**
     * status, subType and type are text, so compare them with equals rather than ==, which
     * compares references.
     */
    private String status;
    /**
     * subType here is a String, but ModelNewList keeps an int subType, so values moving between
     * the two need conversion.
     */
    private String subType;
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

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
