/*
 * Holds a single image link string with a getter and a setter.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 机构环境图片
 */
public class OrganImgModel {
    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
