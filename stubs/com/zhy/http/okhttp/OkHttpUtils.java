/*
 * Small working replacement for the okhttputils library (com.zhy.http.okhttp), not the library
 * itself: written from the app's calls only. OkHttpUtils.get()/post() start a request builder;
 * the requests go out through the real OkHttp 3 client held here, and every callback is
 * delivered on the Android main thread (see request.RequestCall).
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;

    private final OkHttpClient okHttpClient;

    private OkHttpUtils(OkHttpClient client) {
        okHttpClient = client;
    }

    /** The one instance, holding the shared OkHttp client (its pool and dispatcher). */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(new OkHttpClient());
        }
        return instance;
    }

    /** A GET request: url, headers and params (sent as the query). */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** A POST request: url, headers, params (a form) and files (then a multipart form). */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
