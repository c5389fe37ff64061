/*
 * Holds one entry of the user's own course list: id, title, image URL, category and effect names,
 * creation time and a status code. Every value is stored as given. createTime is a String, so no
 * date parsing happens here.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 我的教程
 */
public class CourseListBySelfModel {
    private Integer id;
    private String title;
    private String imgurl;
    private String categoryName;
    private String effectName;
    private String createTime;
    // 1: 审核中, 9: 已发布 ...
    private String status;

    /**
     * Boxed, so the id can be null.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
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

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The status is a String, so compare it with "1" or "9" using equals, not ==.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
