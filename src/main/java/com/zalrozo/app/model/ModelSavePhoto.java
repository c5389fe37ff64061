/*
 * Pairs an image's network address with the local file path it maps to; both are set through the
 * two-argument constructor or the setters, and the empty constructor leaves both null.
 */
package com.zalrozo.app.model;

/**
 * 网络图片与本地文件的对应
 */
public class ModelSavePhoto {
    private String net_url;
    private String local_path;

    public ModelSavePhoto() {
    }

    public ModelSavePhoto(String net_url, String local_path) {
        this.net_url = net_url;
        this.local_path = local_path;
    }

    public String getNet_url() {
        return net_url;
    }

    public void setNet_url(String net_url) {
        this.net_url = net_url;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }
}
