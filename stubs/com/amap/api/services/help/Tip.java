/*
 * Stand-in for the AMap search SDK (com.amap.api.services), not the real SDK: one place
 * suggested by Inputtips - its name, district and position. Serializable, as the app passes a
 * list of them in an Intent.
 */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

public class Tip implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String district;
    private final LatLonPoint point;

    Tip(String name, String district, LatLonPoint point) {
        this.name = name;
        this.district = district;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
