/*
 * Serializable data holder for a banner. BusinessBanner fills it through the empty constructor and
 * setters, while the full constructor sets all seven fields at once.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 广告/banner
 */
public class ModelBanners implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String intro;
    private String imgurl;
    private String remark;
    // 1: 应用内, 2: 网页
    private String type;
    /**
     * BusinessBanner does not store this field, so banners read from the local table have it null.
     */
    private String shareUrl;

    public ModelBanners() {
    }

    /**
     * Sets every field. The empty constructor leaves id at 0 and every string null until the
     * setters run.
     */
    public ModelBanners(int id, String title, String intro, String imgurl, String remark,
            String type, String shareUrl) {
        this.id = id;
        this.title = title;
        this.intro = intro;
        this.imgurl = imgurl;
        this.remark = remark;
        this.type = type;
        this.shareUrl = shareUrl;
    }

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
