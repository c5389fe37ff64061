/*
 * Holds one organisation entry: code, name, image link, age and category tags, street and status
 * text, a distance, listen and vip numbers, and a list of OrganCourseModel2 courses, which carry
 * every OrganCourseModel field. The accessors store and return values without checks.
 */
package com.zalrozo.app.zstyle.model;

import java.util.List;

/**
 * 机构
 */
public class OrganModel {
    private String orgCode;
    private String orgName;
    private String imgurl;
    private String ageTag;
    private String categoryTag;
    private String street;
    // 9: 正常
    private String status;
    /**
     * This is a Double, so an entry with no distance reads null. Sorting by it needs nulls
     * handled, since unboxing one throws NullPointerException.
     */
    private Double distance;
    private Integer listen;
    private Integer vip;
    /**
     * The list is held by reference, not copied, and is null until setCourses runs.
     */
    private List<OrganCourseModel2> courses;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getAgeTag() {
        return ageTag;
    }

    public void setAgeTag(String ageTag) {
        this.ageTag = ageTag;
    }

    public String getCategoryTag() {
        return categoryTag;
    }

    public void setCategoryTag(String categoryTag) {
        this.categoryTag = categoryTag;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Integer getListen() {
        return listen;
    }

    public void setListen(Integer listen) {
        this.listen = listen;
    }

    public Integer getVip() {
        return vip;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public List<OrganCourseModel2> getCourses() {
        return courses;
    }

    public void setCourses(List<OrganCourseModel2> courses) {
        this.courses = courses;
    }
}
