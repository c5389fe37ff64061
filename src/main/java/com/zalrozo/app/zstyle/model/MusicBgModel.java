/*
 * Holds a title, an image link and a music link as three strings with plain getters and setters.
 * None is checked, so each may be null until set.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 背景音乐
 */
public class MusicBgModel {
    private String title;
    private String imgurl;
    private String musicurl;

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

    public String getMusicurl() {
        return musicurl;
    }

    public void setMusicurl(String musicurl) {
        this.musicurl = musicurl;
    }
}
