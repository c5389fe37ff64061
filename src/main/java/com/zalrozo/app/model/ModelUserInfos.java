/*
 * Groups the device and session fields sent with requests: device id, app version, pm, os, screen
 * resolution, network type, image quality setting and token. All are strings with plain getters
 * and setters, so number-like values such as the resolution travel as text.
 */
package com.zalrozo.app.model;

/**
 * 设备与登录信息 (the common request fields)
 */
public class ModelUserInfos {
    private String deviceId;
    private String version;
    private String pm;
    private String os;
    private String resolution;
    private String network;
    private String imgquality;
    /**
     * Session token held separately from the token in ModelUser; nothing here keeps the two in
     * step.
     */
    private String token;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPm() {
        return pm;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getImgquality() {
        return imgquality;
    }

    public void setImgquality(String imgquality) {
        this.imgquality = imgquality;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
