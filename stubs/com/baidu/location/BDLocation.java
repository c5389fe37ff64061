// Stand-in for a Baidu location fix (a device): the stand-in client finds none.
package com.baidu.location;

public class BDLocation {

    private String city;
    private String province;
    private double latitude;
    private double longitude;
    private float radius;

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
