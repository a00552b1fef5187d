/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), not the real SDK: the map of a MapView,
 * as the app calls it. It keeps the markers, the my-location source and the listeners, and draws
 * nothing real: its MapView shows each marker's picture; a tap on one calls
 * OnMarkerClickListener and, unless that returns true, shows the InfoWindowAdapter's view; a tap
 * elsewhere calls OnMapClickListener (with no place: the stand-in has no projection). The
 * location source is activated while the my-location layer is on; its fixes are not drawn.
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
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean activated;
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

    /** Adds a marker per option, in order (the stand-in has no camera to move). */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        if (options == null) return added;
        for (MarkerOptions o : options) {
            Marker m = new Marker(host, o);
            markers.add(m);
            added.add(m);
        }
        view.redraw();
        return added;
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
    void mapTapped() {
        if (mapClickListener != null) mapClickListener.onMapClick(null);
    }
}
