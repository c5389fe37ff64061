/*
 * Bean holding one image url, read and written through getImgurl and setImgurl.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 步骤图片
 */
public class StepModel {
    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
