/*
 * Holds a course id and an image link, and can go through Java serialization, since both field
 * types are themselves serializable.
 */
package com.zalrozo.app.zstyle.model;

import java.io.Serializable;

/**
 * 最近的课程
 */
public class LastCourseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String imgurl;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
