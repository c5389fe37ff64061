/*
 * A plain bean for one baby record, with every field a String stored unchanged, a getter and
 * setter for each, and no checks between fields.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 宝贝
 */
public class UserBabyModel {
    private String id;
    // 1: 已出生
    private String born;
    private String headimgurl;
    private String nickname;
    /**
     * birthday and dueDate are independent unparsed Strings, and either or both may be null.
     */
    private String birthday;
    // 预产期
    private String dueDate;
    private String sex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBorn() {
        return born;
    }

    public void setBorn(String born) {
        this.born = born;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
