/*
 * A plain bean for one activity's detail page. Every scalar field, including price, counts, dates
 * and coordinates, is a String kept exactly as set, and images is a list of nested Images beans.
 * Getters return the stored reference, so the list from getImages is the same object the bean
 * holds, and changes made to it show through. Nothing here parses, validates or derives values.
 */
package com.zalrozo.app.zstyle.model;

import java.util.List;

/**
 * 活动详情
 */
public class SportsDetailDateModel {
    /**
     * ID is upper case, so its accessors are getID and setID rather than getId.
     */
    private String ID;
    private String title;
    private String intro;
    private String addr;
    private String orgName;
    private String org_code;
    private String imgurl;
    private String age_level;
    /**
     * start_date and end_date are unparsed text; compare them only after parsing them into dates.
     */
    private String start_date;
    private String end_date;
    /**
     * price and market_price are Strings, so convert both before comparing them or computing a
     * difference between them.
     */
    private String price;
    private String market_price;
    /**
     * num and join_num are numeric text; working out the places left needs both parsed, and
     * num_type decides whether num limits anything at all.
     */
    private String num;
    private String join_num;
    // 0: 不限名额
    private String num_type;
    /**
     * lat and lng are Strings here, unlike the Double pair in OrganVipDetailModel, so they need
     * parsing before use as coordinates.
     */
    private String lat;
    private String lng;
    private String overdue;
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<Images> images;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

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

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getAge_level() {
        return age_level;
    }

    public void setAge_level(String age_level) {
        this.age_level = age_level;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getJoin_num() {
        return join_num;
    }

    public void setJoin_num(String join_num) {
        this.join_num = join_num;
    }

    public String getNum_type() {
        return num_type;
    }

    public void setNum_type(String num_type) {
        this.num_type = num_type;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public List<Images> getImages() {
        return images;
    }

    public void setImages(List<Images> images) {
        this.images = images;
    }

    // 活动图片
    public static class Images {
        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
