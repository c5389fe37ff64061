/*
 * Holds the detail view of one organisation: name, address, tag text, intro, image link, brand and
 * service time, coordinates, counts and flags, and three WsResult values for courses, images and
 * reviews. The numbers are wrapper types, so each may be null, and the three nested results are
 * held as given with no unpacking.
 */
package com.zalrozo.app.zstyle.model;

import com.zalrozo.app.model.WsResult;

/**
 * 机构详情
 */
public class OrganDetailModel {
    private String orgName;
    private String addr;
    private String ageTagCn;
    private String categoryTagCn;
    private String utilityTag;
    private String intro;
    private String imgurl;
    private String brand;
    /**
     * The service time is raw text, and nothing here parses or checks its format.
     */
    private String serverTime;
    /**
     * These are Double rather than double, unlike LocationModel, so a missing coordinate reads
     * null, and passing it to a double parameter unboxes it and throws NullPointerException.
     */
    private Double lat;
    private Double lng;
    /**
     * suborgcount is an Integer, so null and 0 stay distinct states.
     */
    private Integer suborgcount;
    private Integer vip;
    private Integer fansNum;
    /**
     * This is an Integer here, while FansModel uses an int for the same name, so copying the value
     * across needs a null check.
     */
    private Integer isAttention;
    /**
     * Courses, images and reviews each arrive as their own WsResult. The setters keep the
     * references passed in and the getters return them unchanged.
     */
    private WsResult courses;
    private WsResult imgs;
    private WsResult reviews;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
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

    public String getUtilityTag() {
        return utilityTag;
    }

    public void setUtilityTag(String utilityTag) {
        this.utilityTag = utilityTag;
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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Integer getSuborgcount() {
        return suborgcount;
    }

    public void setSuborgcount(Integer suborgcount) {
        this.suborgcount = suborgcount;
    }

    public Integer getVip() {
        return vip;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public Integer getFansNum() {
        return fansNum;
    }

    public void setFansNum(Integer fansNum) {
        this.fansNum = fansNum;
    }

    public Integer getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(Integer isAttention) {
        this.isAttention = isAttention;
    }

    public WsResult getCourses() {
        return courses;
    }

    public void setCourses(WsResult courses) {
        this.courses = courses;
    }

    public WsResult getImgs() {
        return imgs;
    }

    public void setImgs(WsResult imgs) {
        this.imgs = imgs;
    }

    public WsResult getReviews() {
        return reviews;
    }

    public void setReviews(WsResult reviews) {
        this.reviews = reviews;
    }
}
