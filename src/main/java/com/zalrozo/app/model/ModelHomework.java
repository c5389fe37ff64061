/*
 * Holds the short form of one homework shown inside a course detail: its id, the author's uid,
 * title, image, and the author's name and avatar. It is Serializable because ModelCourseDetail
 * keeps a list of these and writes each element when it is serialized.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 课程详情里的作品
 */
public class ModelHomework implements Serializable {
    /**
     * Fixed at 1L so that adding or removing fields does not stop older serialized data from being
     * read back.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int uid;
    private String title;
    private String imgurl;
    private String nickname;
    private String headimgurl;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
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
