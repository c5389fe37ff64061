/*
 * Holds one image as a link plus its description text, both plain strings with no checks.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 测评的一张图片
 */
public class OrganEvaluationImageModel {
    private String imgUrl;
    private String imgDesc;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }
}
