/*
 * Tracks one image picked for a new homework post, pairing its local path, the server URL it gets
 * after upload, a text upload status and an in-memory Bitmap. All four fields are set together by
 * the full constructor or one at a time through setters.
 */
package com.zalrozo.app.model;

import android.graphics.Bitmap;

/**
 * 发布作品时的一张图片
 */
public class ModelCreateHomeWork {
    // 本地路径
    private String image;
    // 服务器地址
    private String url;
    // 上传状态
    private String upload;
    /**
     * Keeps a reference to the Bitmap, so its pixels stay reachable for as long as this object
     * does.
     */
    private Bitmap bitmap;

    public ModelCreateHomeWork() {
    }

    public ModelCreateHomeWork(String image, String url, String upload, Bitmap bitmap) {
        this.image = image;
        this.url = url;
        this.upload = upload;
        this.bitmap = bitmap;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
