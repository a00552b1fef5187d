/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), not the real SDK: what a new marker
 * looks like and where it stands (AMap.addMarkers makes the markers).
 */
package com.amap.api.maps.model;

public final class MarkerOptions {
    BitmapDescriptor icon;
    LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
