/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), not the real SDK: the map view, usable
 * from XML, with the lifecycle calls the app makes (onCreate, onResume, onPause,
 * onSaveInstanceState, onDestroy) and getMap(). It draws no map: its children are the markers'
 * pictures, one under another (each an ImageView whose tag is its Marker and whose content
 * description is the marker's title), then the open info window. A tap on a picture is a tap on
 * its marker; a tap elsewhere on the view is a tap on the map.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends LinearLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFE8E4D8);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.mapTapped();
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    /** The stand-in keeps no state and has no rendering to create, resume, pause or save. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
        removeAllViews();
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
            addView(pin);
        }
        if (map.infoView != null) {
            if (map.infoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) map.infoView.getParent()).removeView(map.infoView);
            }
            addView(map.infoView);
        }
    }
}
