/*
 * Holds one delivery address: contact name, phone, province, city, area, street address and a
 * default flag. It implements Serializable, so instances can be put into an Intent or Bundle as
 * extras.
 */
package com.zalrozo.app.zstyle.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressModel implements Serializable {
    /**
     * Fixed at 1; if it is changed, instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null, unlike defaultable, which is 0 on a fresh instance.
     */
    private Integer id;
    private String contacterName;
    private String tel;
    private String province;
    private String city;
    private String area;
    private String addr;
    // 1: 默认地址
    private int defaultable;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContacterName() {
        return contacterName;
    }

    public void setContacterName(String contacterName) {
        this.contacterName = contacterName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Only 1 marks the default address; a fresh instance holds 0.
     */
    public int getDefaultable() {
        return defaultable;
    }

    public void setDefaultable(int defaultable) {
        this.defaultable = defaultable;
    }
}
