/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), not the real SDK: the source of the
 * "my location" layer. Once a map has a LocationSource and setMyLocationEnabled(true), it calls
 * activate with the listener the source passes its fixes to; deactivate when the layer is
 * turned off or the MapView is destroyed.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
