/*
 * A Serializable bean for one shareable course: id, title, image, share url, type and coin amount,
 * each stored and returned unchanged by its setter and getter.
 */
package com.zalrozo.app.zstyle.model;

import java.io.Serializable;

/**
 * 可分享的教程
 */
public class ShareCourseModel implements Serializable {
    /**
     * Fixed so that serialized copies still load after compatible field changes; without it, Java
     * computes the value from the class's shape and any change alters it.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String title;
    private String imgurl;
    private String shareUrl;
    private String type;
    // 分享得金币
    private Integer amount;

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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }
}
