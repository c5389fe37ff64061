/*
 * Holds one goods line of an order (OrderModel keeps a list of these): title, intro, images, age
 * and category tag text, and course and activity ids. The accessors keep values as given.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 订单里的商品
 */
public class GoodJson {
    private String title;
    private String intro;
    // 以 ; 分隔
    private String imgurl;
    private String ageTagCn;
    private String categoryTagCn;
    /**
     * The course and activity ids are Integer and stay null when absent, so unboxing them needs a
     * null check first.
     */
    private Integer courseId;
    private Integer activityId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getAgeTagCn() {
        return ageTagCn;
    }

    public void setAgeTagCn(String ageTagCn) {
        this.ageTagCn = ageTagCn;
    }

    public String getCategoryTagCn() {
        return categoryTagCn;
    }

    public void setCategoryTagCn(String categoryTagCn) {
        this.categoryTagCn = categoryTagCn;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }
}
