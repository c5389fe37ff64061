/*
 * Holds the order number returned when an Alipay order is placed; it is null until set.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 支付宝下单结果
 */
public class AliPayModel {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
