/*
 * Holds one course: prices, listen, amount, duration and session counts as Integer; descriptive
 * and tag text; links; organisation code and vip text; a list of image strings; and reviews kept
 * as an unparsed WsResult. OrganCourseModel2 extends this class with no members of its own, so
 * lists of that type carry exactly these fields. The accessors store and return values unchanged.
 */
package com.zalrozo.app.zstyle.model;

import com.zalrozo.app.model.WsResult;
import java.util.List;

/**
 * 机构课程
 */
public class OrganCourseModel {
    private Integer id;
    /**
     * price and marketPrice are Integer and may be null, so a difference such as marketPrice 300
     * minus price 200 giving 100 needs both checked first.
     */
    private Integer price;
    private Integer marketPrice;
    // 试听
    private Integer listen;
    private Integer amount;
    // 分钟
    private Integer during;
    // 节数
    private Integer schooltime;
    private String title;
    private String intro;
    private String imgurl;
    private String ageTagCn;
    private String categoryTagCn;
    private String detailUrl;
    private String orgCode;
    private String orgVip;
    // 名额
    private String stuNum;
    private String teachFeature;
    /**
     * setImgs keeps the caller's list without copying, so edits made through that list afterwards
     * also change this object.
     */
    private List<String> imgs;
    /**
     * The reviews stay wrapped in the WsResult type; this class does not unpack them.
     */
    private WsResult reviews;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Integer marketPrice) {
        this.marketPrice = marketPrice;
    }

    public Integer getListen() {
        return listen;
    }

    public void setListen(Integer listen) {
        this.listen = listen;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getDuring() {
        return during;
    }

    public void setDuring(Integer during) {
        this.during = during;
    }

    public Integer getSchooltime() {
        return schooltime;
    }

    public void setSchooltime(Integer schooltime) {
        this.schooltime = schooltime;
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

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgVip() {
        return orgVip;
    }

    public void setOrgVip(String orgVip) {
        this.orgVip = orgVip;
    }

    public String getStuNum() {
        return stuNum;
    }

    public void setStuNum(String stuNum) {
        this.stuNum = stuNum;
    }

    public String getTeachFeature() {
        return teachFeature;
    }

    public void setTeachFeature(String teachFeature) {
        this.teachFeature = teachFeature;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public WsResult getReviews() {
        return reviews;
    }

    public void setReviews(WsResult reviews) {
        this.reviews = reviews;
    }
}
