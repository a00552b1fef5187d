/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), not the real SDK: the map of a MapView,
 * as the app calls it. It keeps the markers, the camera (centre and zoom), the map type, the
 * my-location layer and the listeners, and draws nothing real: its MapView shows each marker as
 * its picture at the marker's place, a tap on one calls OnMarkerClickListener and, unless that
 * returns true, shows the InfoWindowAdapter's view above it; a tap elsewhere calls
 * OnMapClickListener with the place tapped. addMarkers(..., true) moves the camera so that all
 * the new markers are in view; the first my-location fix centres the camera on it.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    /** The camera: centre (default the map's usual start, Beijing) and zoom level. */
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10;
    private int mapType = MAP_TYPE_NORMAL;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean activated;
    Location myLocation;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    Marker infoMarker;
    View infoView;

    private final Marker.Host host = new Marker.Host() {
        @Override
        public void hideInfoWindow(Marker marker) {
            if (infoMarker == marker) {
                infoMarker = null;
                infoView = null;
                view.redraw();
            }
        }

        @Override
        public void changed(Marker marker) {
            view.redraw();
        }
    };

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) return;
            boolean first = myLocation == null;
            myLocation = location;
            if (first) {
                target = new LatLng(location.getLatitude(), location.getLongitude());
                view.redraw();
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (activated && locationSource != null && source != locationSource) {
            activated = false;
            locationSource.deactivate();
        }
        locationSource = source;
        updateMyLocation();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateMyLocation();
    }

    private void updateMyLocation() {
        if (myLocationEnabled && locationSource != null && !activated) {
            activated = true;
            locationSource.activate(myLocationListener);
        } else if (activated && !myLocationEnabled) {
            activated = false;
            myLocation = null;
            locationSource.deactivate();
        }
    }

    /** Called when the MapView is destroyed. */
    void destroy() {
        if (activated) {
            activated = false;
            locationSource.deactivate();
        }
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Removes every marker (and the info window). */
    public void clear() {
        markers.clear();
        infoMarker = null;
        infoView = null;
        view.redraw();
    }

    /** Adds a marker per option, in order; with moveToCenter the camera takes them all in. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        if (options == null) return added;
        for (MarkerOptions o : options) {
            Marker m = new Marker(host, o);
            markers.add(m);
            added.add(m);
        }
        if (moveToCenter) fitCamera(added);
        view.redraw();
        return added;
    }

    private void fitCamera(List<Marker> list) {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        int n = 0;
        for (Marker m : list) {
            LatLng p = m.getPosition();
            if (p == null) continue;
            n++;
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        if (n == 0) return;
        target = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        int w = view.getWidth();
        int h = view.getHeight();
        if (n == 1 || w == 0 || h == 0) return;
        for (float z = 19; z >= 3; z--) {
            double spanX = Math.abs(MapView.worldX(maxLng, z) - MapView.worldX(minLng, z)) * view.density();
            double spanY = Math.abs(MapView.worldY(minLat, z) - MapView.worldY(maxLat, z)) * view.density();
            if (spanX <= w * 0.8 && spanY <= h * 0.8) {
                zoom = z;
                return;
            }
        }
        zoom = 3;
    }

    /** A tap on a marker's picture. */
    void markerTapped(Marker marker) {
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (handled) return;
        View info = null;
        if (infoWindowAdapter != null) {
            info = infoWindowAdapter.getInfoWindow(marker);
            if (info == null) info = infoWindowAdapter.getInfoContents(marker);
        }
        infoMarker = info == null ? null : marker;
        infoView = info;
        view.redraw();
    }

    /** A tap on the map away from the markers. */
    void mapTapped(LatLng place) {
        if (mapClickListener != null) mapClickListener.onMapClick(place);
    }
}
