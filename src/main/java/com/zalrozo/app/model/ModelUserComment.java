/*
 * Holds one comment: its id, the author's id, nickname and avatar, the content and creation time,
 * and, for a reply, the id, nickname and avatar of the user replied to. Serializable so a comment
 * can be passed whole; every field is plain and unchecked.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 评论
 */
public class ModelUserComment implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Comment id; as an int it reads 0 until set.
     */
    private int id;
    // 评论人id
    private int uid;
    // 被回复人id
    private int ouid;
    private String content;
    /**
     * Kept as the server's string; no parsing happens here.
     */
    private String createTime;
    private String nickname;
    private String headimgurl;
    /**
     * Avatar address of the user replied to, paired with onickname and ouid.
     */
    private String oheadimgurl;
    // 被回复人昵称
    private String onickname;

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

    public int getOuid() {
        return ouid;
    }

    public void setOuid(int ouid) {
        this.ouid = ouid;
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

    public String getOheadimgurl() {
        return oheadimgurl;
    }

    public void setOheadimgurl(String oheadimgurl) {
        this.oheadimgurl = oheadimgurl;
    }

    public String getOnickname() {
        return onickname;
    }

    public void setOnickname(String onickname) {
        this.onickname = onickname;
    }
}
