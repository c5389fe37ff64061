/*
 * Holds one organisation's page data as a plain bean. Each private field has a getter that returns
 * it as stored and a setter that replaces it, with no checks, conversion or derived values. Text
 * fields, including score and server_time, stay Strings, so any number or time in them must be
 * parsed by the reader. lat, lng and suborgcount are boxed types and stay null until set.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 机构主页
 */
public class OrganVipDetailModel {
    private String org_code;
    private String org_name;
    private String age_tag;
    private String category_tag;
    private String utility_tag;
    private String server_time;
    private String addr;
    private String brand;
    private String imgurl;
    private String intro;
    /**
     * score is kept as text, not as a number, so compare or sort only after parsing it.
     */
    private String score;
    /**
     * lat and lng are Double, not double, so null means unset, and unboxing them without a check
     * throws NullPointerException.
     */
    private Double lat;
    private Double lng;
    /**
     * Integer, so an unset count stays null rather than reading as 0.
     */
    private Integer suborgcount;

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getAge_tag() {
        return age_tag;
    }

    public void setAge_tag(String age_tag) {
        this.age_tag = age_tag;
    }

    public String getCategory_tag() {
        return category_tag;
    }

    public void setCategory_tag(String category_tag) {
        this.category_tag = category_tag;
    }

    public String getUtility_tag() {
        return utility_tag;
    }

    public void setUtility_tag(String utility_tag) {
        this.utility_tag = utility_tag;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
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
}
