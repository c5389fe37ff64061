/*
 * Holds one step of a course: its text, local image, audio and video addresses, upload status and
 * server image address, plus an optional cropped bitmap kept in memory. It is Serializable so a
 * step can be passed or stored whole, but the bitmap field is transient, so it comes back null
 * after deserialization.
 */
package com.zalrozo.app.model;

import android.graphics.Bitmap;
import java.io.Serializable;

/**
 * 课程步骤
 */
public class ModelStep implements Serializable {
    /**
     * Fixed version id; changing it makes steps serialized under the old id fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    // 步骤序号
    private String title;
    private String intro;
    // 本地图片路径
    private String imgurl;
    private String audiourl;
    private String videourl;
    // 上传状态: 正在上传 / 上传成功 / 上传失败
    private String upload;
    // 服务器图片地址
    private String url;
    // 裁剪后的图片 (not serialized)
    private transient Bitmap cutimage;

    public ModelStep() {
    }

    /**
     * Sets all eight fields at once; the bitmap argument lives only in memory because its field is
     * transient.
     */
    public ModelStep(String title, String intro, String imgurl, String audiourl, String videourl,
            String upload, String url, Bitmap cutimage) {
        this.title = title;
        this.intro = intro;
        this.imgurl = imgurl;
        this.audiourl = audiourl;
        this.videourl = videourl;
        this.upload = upload;
        this.url = url;
        this.cutimage = cutimage;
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

    public String getAudiourl() {
        return audiourl;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getCutimage() {
        return cutimage;
    }

    public void setCutimage(Bitmap cutimage) {
        this.cutimage = cutimage;
    }
}
