/*
 * A plain bean for one topic entry holding id, title, intro, image url and target url, each read
 * and written through a getter and setter that store the value unchanged.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 育儿专题
 */
public class ParentingProjectModel {
    /**
     * Integer, so an unset id is null and must be checked before unboxing.
     */
    private Integer id;
    private String title;
    private String intro;
    private String imgurl;
    private String url;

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
}
