/*
 * Stand-in for the AMap location SDK (com.amap.api.location), not the real SDK: the client's
 * options, as the app sets them (the location mode). Kept; the stand-in's fix does not depend
 * on them.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }
}
