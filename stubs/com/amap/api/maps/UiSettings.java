/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), not the real SDK: the map's control
 * switches the app sets. The stand-in draws no controls, so they change nothing.
 */
package com.amap.api.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
