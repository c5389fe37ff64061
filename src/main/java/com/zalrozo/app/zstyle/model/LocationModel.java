/*
 * Holds a place as city and provincep text plus latitude, longitude and radius numbers, stored and
 * returned unchanged.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 定位信息
 */
public class LocationModel {
    private String city;
    private String provincep;
    /**
     * Primitive doubles default to 0.0, so an unset position reads as latitude 0, longitude 0 and
     * cannot be told apart from that real point.
     */
    private double lat;
    private double lng;
    private float radius;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvincep() {
        return provincep;
    }

    public void setProvincep(String provincep) {
        this.provincep = provincep;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
