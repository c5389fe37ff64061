/*
 * Holds a user's role code and sex, together with the list of that user's babies, each a
 * UserBabyModel.
 */
package com.zalrozo.app.zstyle.model;

import java.util.List;

/**
 * 用户角色与宝贝
 */
public class BabyModel {
    // 1000 / 1001 / 1002
    private String role;
    private String sex;
    /**
     * Null until set, because no empty list is created, so callers must check before iterating.
     */
    private List<UserBabyModel> babys;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public List<UserBabyModel> getBabys() {
        return babys;
    }

    public void setBabys(List<UserBabyModel> babys) {
        this.babys = babys;
    }
}
