/*
 * Holds the header names that MyOkHttpUtils.getHeadParam uses, plus static getters that read the
 * access token, city and location from the MyApplication singleton. Each getter that takes a
 * Context ignores it and returns the same value as its no-argument twin. The key fields are public
 * and not final. A call to setPushTokenKey therefore changes the push-token header name for every
 * later request.
 */
package com.caldanor.eea.base.net;

import android.content.Context;

import com.caldanor.eea.base.app.MyApplication;

public class RequestParams {

    /**
     * The other four keys name the version, build, push token and city code headers.
     */
    public static String headerKey = "access_token";
    public static String headerVersionKey = "version";
    public static String headerBuidlKey = "build";
    public static String pushTokenKey = "pushToken";
    public static String cityCodeKey = "cityCode";

    public static String getHeader(Context ctx) {
        return MyApplication.get().getAccessToken();
    }

    public static String getCityCode(Context ctx) {
        return MyApplication.get().getCityCode();
    }

    public static String getCityName(Context ctx) {
        return MyApplication.get().getCityName();
    }

    public static float getLat(Context ctx) {
        return MyApplication.get().getUserinfoLat();
    }

    public static float getlng(Context ctx) {
        return MyApplication.get().getUserinfoLng();
    }

    public static String getHeader() {
        return MyApplication.get().getAccessToken();
    }

    public static String getCityCode() {
        return MyApplication.get().getCityCode();
    }

    public static String getCityName() {
        return MyApplication.get().getCityName();
    }

    public static float getLat() {
        return MyApplication.get().getUserinfoLat();
    }

    public static float getlng() {
        return MyApplication.get().getUserinfoLng();
    }

    public static String getPushTokenKey() {
        return pushTokenKey;
    }

    public static void setPushTokenKey(String pushTokenKey) {
        RequestParams.pushTokenKey = pushTokenKey;
    }
}
