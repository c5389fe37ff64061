/*
 * Bean with one int, signCount, which reads 0 until setSignCount is called.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 签到
 */
public class SignModel {
    // 连续签到天数
    private int signCount;

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }
}
