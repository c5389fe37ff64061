/*
 * Plain data holder for a course linked to a work: a numeric id, a title and an image address,
 * each read and written through its own getter and setter.
 */
package com.zalrozo.app.model;

/**
 * 作品关联的课程
 */
public class ModelRelationCourse {
    private int id;
    private String title;
    private String imgurl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
