/*
 * Bean with one String field, mobile, stored and returned unchanged.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 验证码
 */
public class VerifyCodeModel {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
