/*
 * Holds one goods entry with an int id, display text, image and goods links, and price, type and
 * vip codes kept as strings. The accessors store and return values unchanged.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 金币商城商品
 */
public class GoldGoods {
    private int id;
    private String title;
    private String imgurl;
    private String goodsUrl;
    /**
     * The gold price is text, so arithmetic needs parsing first, and Integer.parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    private String goldPrice;
    private String goodsType;
    private String saleType;
    private String vip;
    // 价格 (分)
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public String getGoldPrice() {
        return goldPrice;
    }

    public void setGoldPrice(String goldPrice) {
        this.goldPrice = goldPrice;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
