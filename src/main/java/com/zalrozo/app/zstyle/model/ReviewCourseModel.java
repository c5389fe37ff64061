/*
 * A plain bean for one course awaiting review, with every field a String held exactly as set, one
 * getter and setter per field, and no checks.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 审核中的教程
 */
public class ReviewCourseModel {
    private String id;
    private String title;
    private String imgurl;
    /**
     * createTime is stored as text with no parsing, so its format is whatever the setter was
     * given.
     */
    private String createTime;
    /**
     * price is text, so parse it before doing any arithmetic.
     */
    private String price;
    // 1 / 2 / 9
    private String status;
    // 审核说明
    private String checkRemark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }
}
