/*
 * Holds one detail row: an integer amount, its creation time as text, an intro, and status and
 * type codes, all behind plain getters and setters.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 金币明细
 */
public class GoldDetailModel {
    /**
     * This is a primitive int, so an unset amount reads 0 and cannot be told apart from a real
     * zero.
     */
    private int amount;
    private String createTime;
    private String intro;
    // 1 / 2
    private String status;
    private String type;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
