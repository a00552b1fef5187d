/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), not the real SDK: the map view, usable
 * from XML, with the lifecycle calls the app makes (onCreate, onResume, onPause,
 * onSaveInstanceState, onDestroy) and getMap(). It draws no map tiles: its children are the
 * markers' pictures (each an ImageView whose tag is its Marker and whose content description is
 * the marker's title), placed by a Web-Mercator projection of the AMap's camera, and the open
 * info window above its marker. A tap on the empty map reports the place tapped; a drag moves
 * the camera. onSaveInstanceState/onCreate keep the camera.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends ViewGroup {
    private static final String STATE_KEY = "stub.amap.camera";

    private final AMap map = new AMap(this);
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean panning;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(0xFFE8E4D8);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_KEY);
        if (camera != null && camera.length == 3) {
            map.target = new LatLng(camera[0], camera[1]);
            map.zoom = (float) camera[2];
            redraw();
        }
    }

    /** The stand-in has no rendering to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putDoubleArray(STATE_KEY, new double[]{map.target.latitude, map.target.longitude, map.zoom});
        }
    }

    public void onDestroy() {
        map.destroy();
        removeAllViews();
    }

    float density() {
        return getResources().getDisplayMetrics().density;
    }

    /** World x in dp at this zoom (256 dp tiles). */
    static double worldX(double lng, float zoom) {
        return (lng + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double worldY(double lat, float zoom) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }

    private float screenX(LatLng p) {
        return (float) (getWidth() / 2f + (worldX(p.longitude, map.zoom) - worldX(map.target.longitude, map.zoom)) * density());
    }

    private float screenY(LatLng p) {
        return (float) (getHeight() / 2f + (worldY(p.latitude, map.zoom) - worldY(map.target.latitude, map.zoom)) * density());
    }

    private LatLng placeAt(float x, float y) {
        double size = 256 * Math.pow(2, map.zoom);
        double wx = worldX(map.target.longitude, map.zoom) + (x - getWidth() / 2f) / density();
        double wy = worldY(map.target.latitude, map.zoom) + (y - getHeight() / 2f) / density();
        double lng = wx / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }

    /** Rebuilds the children from the map's markers and info window. */
    void redraw() {
        removeAllViews();
        for (final Marker m : map.markers) {
            ImageView pin = new ImageView(getContext());
            if (m.getIconBitmap() != null) pin.setImageBitmap(m.getIconBitmap());
            pin.setTag(m);
            pin.setContentDescription(m.getTitle());
            pin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.markerTapped(m);
                }
            });
            addView(pin, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (map.infoView != null) {
            if (map.infoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) map.infoView.getParent()).removeView(map.infoView);
            }
            addView(map.infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            Marker m = c == map.infoView ? map.infoMarker : c.getTag() instanceof Marker ? (Marker) c.getTag() : null;
            if (m == null || m.getPosition() == null) continue;
            int x = (int) screenX(m.getPosition());
            int y = (int) screenY(m.getPosition());
            int w = c.getMeasuredWidth();
            int h = c.getMeasuredHeight();
            if (c == map.infoView) {
                // above the marker's picture
                y -= (int) (32 * density());
            }
            c.layout(x - w / 2, y - h, x - w / 2 + w, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                panning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    panning = true;
                }
                if (panning) {
                    map.target = placeAt(getWidth() / 2f - (ev.getX() - lastX), getHeight() / 2f - (ev.getY() - lastY));
                    lastX = ev.getX();
                    lastY = ev.getY();
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!panning) map.mapTapped(placeAt(ev.getX(), ev.getY()));
                panning = false;
                return true;
            default:
                panning = false;
                return true;
        }
    }
}
