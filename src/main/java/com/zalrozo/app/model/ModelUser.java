/*
 * Holds a user's profile and session data: numeric id, the top and firstLogin ints, the session
 * token, the instant-messaging fields, and profile text such as mobile, nickname, avatar address,
 * sex, intro and expert. Every field is a plain value with a getter and setter; nothing is
 * validated or derived.
 */
package com.zalrozo.app.model;

/**
 * 用户
 */
public class ModelUser {
    /**
     * Read through getId but written through setUserId; there is no setId, so under JavaBean
     * naming the readable property is id and the writable one is userId.
     */
    private int id;
    private int top;
    /**
     * An int, so it reads 0 when never set, as do id and top.
     */
    private int firstLogin;
    private String token;
    // 环信用户名
    private String imuname;
    /**
     * Kept alongside imuname and imAppKey; all three are null until set.
     */
    private String impwd;
    private String imAppKey;
    /**
     * Stored as a String, so no date parsing or format is applied here.
     */
    private String loginTime;
    private String mobile;
    private String nickname;
    private String headimgurl;
    private String sex;
    private String intro;
    private String expert;

    public int getId() {
        return id;
    }

    public void setUserId(int id) {
        this.id = id;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImuname() {
        return imuname;
    }

    public void setImuname(String imuname) {
        this.imuname = imuname;
    }

    public String getImpwd() {
        return impwd;
    }

    public void setImpwd(String impwd) {
        this.impwd = impwd;
    }

    public String getImAppKey() {
        return imAppKey;
    }

    public void setImAppKey(String imAppKey) {
        this.imAppKey = imAppKey;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }
}
