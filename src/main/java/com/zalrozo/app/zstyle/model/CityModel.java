/*
 * Holds a single city name, which is null until set.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 城市
 */
public class CityModel {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
