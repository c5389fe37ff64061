/*
 * Holds one order: order number, type and status codes, organisation code, name and status,
 * remark, creation time, a confirm code, two money amounts, a score and the list of GoodJson
 * lines. All codes are strings, the money amounts are Integer and may be null, and the score is a
 * primitive int that starts at 0. The accessors pass values through without checks.
 */
package com.zalrozo.app.zstyle.model;

import java.util.List;

/**
 * 订单
 */
public class OrderModel {
    private String orderNo;
    // 101 / 102 / 103
    private String orderType;
    private String orgCode;
    private String orgName;
    private String orgStatus;
    private String status;
    private String reviewStatus;
    private String remark;
    private String createTime;
    private String confirmCode;
    // 分
    private Integer payMoney;
    // 分
    private Integer totalMoney;
    private int score;
    /**
     * setGoods stores the caller's list itself and getGoods hands it back, so later changes
     * through either reference show in both.
     */
    private List<GoodJson> goods;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgStatus() {
        return orgStatus;
    }

    public void setOrgStatus(String orgStatus) {
        this.orgStatus = orgStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getConfirmCode() {
        return confirmCode;
    }

    public void setConfirmCode(String confirmCode) {
        this.confirmCode = confirmCode;
    }

    public Integer getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(Integer payMoney) {
        this.payMoney = payMoney;
    }

    public Integer getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Integer totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<GoodJson> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodJson> goods) {
        this.goods = goods;
    }
}
