/*
 * Holds two coin totals, both Integer, so either reads null until set, and unboxing an unset one
 * into an int throws NullPointerException.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 金币信息
 */
public class GoldInfoModel {
    // 可用金币
    private Integer validAmount;
    // 今日获得
    private Integer validAmountToday;

    public Integer getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(Integer validAmount) {
        this.validAmount = validAmount;
    }

    public Integer getValidAmountToday() {
        return validAmountToday;
    }

    public void setValidAmountToday(Integer validAmountToday) {
        this.validAmountToday = validAmountToday;
    }
}
