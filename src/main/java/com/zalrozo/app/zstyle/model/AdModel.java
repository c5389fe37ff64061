/*
 * Plain data holder for one advertisement: title, intro, image URL, two URL strings, a numeric
 * type code and a display duration. It has only getters and setters, with no checks on any value.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 广告
 */
public class AdModel {
    private int id;
    private String title;
    private String intro;
    private String imgurl;
    private String url;
    private String link_url;
    // 101: 启动页, 102, 103, 104, 108: 音乐/下雪 ...
    private int type;
    // 展示秒数
    private Integer duration;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    /**
     * A fresh instance holds 0, which is not one of the type codes listed at the field.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Boxed, so an absent duration stays null; callers must check before unboxing, or they get a
     * NullPointerException.
     */
    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
