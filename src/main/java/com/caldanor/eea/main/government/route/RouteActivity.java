/*
 * Opens a map with the destination marked and waits for the first successful high-accuracy
 * location fix. It then adds a start marker and fills the info line with the distance and compass
 * direction from start to destination. The activity is both the map's LocationSource and the
 * location client's listener: the client pushes fixes into onLocationChanged, which passes only
 * the first good one to the map through mListener. Each activity lifecycle callback is forwarded
 * to the MapView, and the location client is made in onResume and destroyed in onPause.
 */
package com.caldanor.eea.main.government.route;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.FuncActivity;
import com.caldanor.eea.base.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 导航: 从用户当前位置到 "lng"/"lat" (double) 给出的目的地, 在地图上标出两点,
 * 并给出两点间的距离与方向。
 */
public class RouteActivity extends FuncActivity implements LocationSource, AMapLocationListener {
    private MapView mapView;
    private AMap aMap;
    /**
     * Set by the map through activate() and cleared by deactivate(); it is null while the map is
     * not asking for locations, so it is checked before use.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private TextView route_info;
    /** 目的地 */
    private double endLat;
    private double endLng;
    /** 只用第一次成功的定位结果规划路线 */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.eea_route_activity);
        super.onCreate(savedInstanceState);
        setTitleName(getString(R.string.eea_route_title));
        // A missing extra reads as 0, which puts the destination at latitude 0, longitude 0.
        endLng = getIntent().getDoubleExtra("lng", 0);
        endLat = getIntent().getDoubleExtra("lat", 0);
        route_info = (TextView) findViewById(R.id.eea_route_info);
        route_info.setText(getString(R.string.eea_route_locating));
        mapView = (MapView) findViewById(R.id.eea_route_map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Registering this as the location source makes the map call activate();
        // setMyLocationEnabled shows the fix that onLocationChanged later passes on.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Before any fix, only the destination is marked and the camera fits that one marker.
        showMarkers(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // A new client is built on each resume, because stopLocation destroys and drops the old
        // one on pause.
        startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void startLocation() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationListener(this);
            mlocationClient.setLocationOption(option);
        }
        mlocationClient.startLocation();
    }

    private void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling it makes the next startLocation build a fresh client instead of reusing a
        // destroyed one.
        mlocationClient = null;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // isFirst is never set back to true, so after the first good fix every later callback
        // returns here, including those of a client made on a later resume.
        if (amapLocation == null || !isFirst) {
            return;
        }
        // Error code 0 means success. On any other code isFirst stays true, so the next callback
        // gets another try.
        if (amapLocation.getErrorCode() == 0) {
            isFirst = false;
            if (mListener != null) {
                // The map's own location display gets just this one fix.
                mListener.onLocationChanged(amapLocation);
            }
            LatLng start = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            showMarkers(start);
            route_info.setText(getString(R.string.eea_route_distance,
                    formatDistance(distance(start.latitude, start.longitude, endLat, endLng)),
                    direction(start.latitude, start.longitude, endLat, endLng)));
        } else {
            ToastUtil.showShortToast(this, getString(R.string.location_failure));
            route_info.setText(getString(R.string.eea_route_no_start));
        }
    }

    /**
     * 标出目的地, 有起点时也标出起点; 镜头移到能看到全部标记的位置
     */
    private void showMarkers(LatLng start) {
        // Clearing first keeps the second call, made with a start point, from leaving a duplicate
        // destination marker.
        aMap.clear();
        ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
        MarkerOptions end = new MarkerOptions();
        end.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gov_location)));
        end.position(new LatLng(endLat, endLng));
        options.add(end);
        if (start != null) {
            MarkerOptions from = new MarkerOptions();
            from.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.eea_route_start)));
            from.position(start);
            options.add(from);
        }
        ArrayList<Marker> markers = aMap.addMarkers(options, true);
        if (markers != null && markers.size() > 0) {
            // The titles rely on the returned markers keeping the order of options: destination
            // first, start second.
            markers.get(0).setTitle(getString(R.string.eea_route_end));
            if (markers.size() > 1) {
                markers.get(1).setTitle(getString(R.string.eea_route_start));
            }
        }
    }

    /** 两点间的球面距离, 米 */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine with a mean Earth radius of 6371 km. For example, from (0, 0) to (0, 1), dLng
        // is 0.017453 rad, a is about 7.615e-5, and the result is about 111195 m.
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Clamping to 1 keeps rounding error from pushing the asin argument past 1, which would
        // give NaN for near-antipodal points.
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** 不足 1 公里用米, 否则用公里 (一位小数) */
    private String formatDistance(double meters) {
        if (meters < 1000) {
            // Rounded to whole metres: 850.4 gives 850, while 999.6 rounds to 1000 and is still
            // shown in metres.
            return Math.round(meters) + getString(R.string.eea_route_meter);
        }
        // For example, 111195 m becomes "111.2" followed by the kilometre unit.
        return new DecimalFormat("0.0").format(meters / 1000) + getString(R.string.eea_route_km);
    }

    /** 目的地相对起点的方位 (八个方向之一) */
    private String direction(double lat1, double lng1, double lat2, double lng2) {
        double y = Math.sin(Math.toRadians(lng2 - lng1)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lng2 - lng1));
        // This is the initial great-circle bearing. atan2 gives -180 to 180 degrees, and adding
        // 360 then taking the remainder maps it to 0 to 360, with 0 as north.
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        String[] names = getResources().getStringArray(R.array.eea_route_directions);
        // Each name covers 45 degrees centred on a multiple of 45. A bearing of 350 gives 7.78,
        // rounds to 8 and wraps to index 0; 100 gives 2.22 and index 2; exactly 22.5 rounds up to
        // index 1. The array needs at least eight entries.
        return names[(int) Math.round(bearing / 45) % 8];
    }
}
