/*
 * Holds one activity with a string id, a title, an image link and two Integer prices.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 机构活动
 */
public class OrganActivityListModel {
    private String id;
    private String title;
    private String imgurl;
    /**
     * Both prices are Integer, so either may be null. Comparing marketPrice with price needs a
     * null check first, since unboxing null throws NullPointerException.
     */
    private Integer marketPrice;
    private Integer price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public Integer getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Integer marketPrice) {
        this.marketPrice = marketPrice;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
