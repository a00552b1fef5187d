/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), not the real SDK: a marker's picture
 * (made by BitmapDescriptorFactory).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
