/*
 * Stand-in for the AMap search SDK (com.amap.api.services), not the real SDK: a place's
 * position, as a Tip gives it (Tip.getPoint()).
 */
package com.amap.api.services.core;

import java.io.Serializable;

public class LatLonPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
