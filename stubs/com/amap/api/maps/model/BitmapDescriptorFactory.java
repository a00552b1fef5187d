/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), not the real SDK: makes marker
 * pictures, as the app calls it (from a Bitmap).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
