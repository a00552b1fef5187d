/*
 * Stand-in for the AMap location SDK (com.amap.api.location), not the real SDK: the device's
 * position. startLocation() reports one AMapLocation to the listener, asynchronously on the
 * main thread (after the calls already queued there); stopLocation() or onDestroy() before
 * then cancels it. The fix comes from Java system properties, read at each startLocation():
 *   stub.location          "lat,lng"        default 36.0671,120.3826 (in the seed city 青岛)
 *   stub.location.city     city name        default 青岛市
 *   stub.location.adcode   district adcode  default 370202 (市南区; the app derives the city
 *                                           code 370200 from it)
 *   stub.location.address  address          default 山东省青岛市市南区香港中路
 *   stub.location.fail     "true" or an error code: the fix fails with that code ("true" = 12,
 *                          no location permission) and carries no position; default: succeeds.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private Runnable pending;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (pending != null) return;
        final AMapLocation fix = readFix();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (listener != null) listener.onLocationChanged(fix);
            }
        };
        main.post(pending);
    }

    public void stopLocation() {
        if (pending != null) {
            main.removeCallbacks(pending);
            pending = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation readFix() {
        String fail = System.getProperty("stub.location.fail", "");
        if (!fail.isEmpty() && !"false".equalsIgnoreCase(fail)) {
            int code = 12;
            try {
                code = Integer.parseInt(fail.trim());
            } catch (NumberFormatException e) {
                // "true": the default failure
            }
            return new AMapLocation(code, 0, 0, "", "", "");
        }
        double lat = 36.0671;
        double lng = 120.3826;
        String[] pos = System.getProperty("stub.location", "").split(",");
        if (pos.length == 2) {
            try {
                lat = Double.parseDouble(pos[0].trim());
                lng = Double.parseDouble(pos[1].trim());
            } catch (NumberFormatException e) {
                lat = 36.0671;
                lng = 120.3826;
            }
        }
        return new AMapLocation(0, lat, lng,
                System.getProperty("stub.location.city", "青岛市"),
                System.getProperty("stub.location.adcode", "370202"),
                System.getProperty("stub.location.address", "山东省青岛市市南区香港中路"));
    }
}
