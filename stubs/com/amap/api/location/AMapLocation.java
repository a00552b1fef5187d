/*
 * Stand-in for the AMap location SDK (com.amap.api.location), not the real SDK: one fix, an
 * android.location.Location (latitude, longitude) with the error code (0 = success) and the
 * city, district ad code and address the app reads. Made by AMapLocationClient.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String city = "";
    private String adCode = "";
    private String address = "";

    AMapLocation(int errorCode, double latitude, double longitude, String city, String adCode, String address) {
        super("lbs");
        this.errorCode = errorCode;
        setLatitude(latitude);
        setLongitude(longitude);
        this.city = city;
        this.adCode = adCode;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }
}
