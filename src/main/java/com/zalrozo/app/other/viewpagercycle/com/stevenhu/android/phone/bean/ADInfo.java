package com.zalrozo.app.other.viewpagercycle.com.stevenhu.android.phone.bean;

/**
 * One page of the cycling banner: its image URL and a description.
 */
public class ADInfo {

    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
