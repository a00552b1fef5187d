/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), not the real SDK: a marker on the map,
 * with its title, snippet and the object the app attaches. On the stand-in MapView it is a
 * small picture (a child view whose tag is this Marker); its info window is shown by the map
 * after a tap and removed by hideInfoWindow().
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class Marker {
    /** The map side: shows and hides the info window. */
    public interface Host {
        void hideInfoWindow(Marker marker);

        void changed(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final Bitmap icon;
    private String title;
    private String snippet;
    private Object object;

    /** Made by AMap.addMarkers from the options. */
    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.icon = options.icon == null ? null : options.icon.bitmap;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bitmap getIconBitmap() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
        host.changed(this);
    }

    public String getTitle() {
        return title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }
}
