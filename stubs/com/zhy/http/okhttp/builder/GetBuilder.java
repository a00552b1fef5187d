/*
 * Small working replacement for the okhttputils library (com.zhy.http.okhttp), not the library
 * itself: the GET request builder, as the app calls it (url, headers, params, build). The
 * params are added to the URL's query, after any query the URL already has.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** Headers to send; a null map adds none. */
    public GetBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    /** Query parameters; a null map adds none. */
    public GetBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /** The request, ready to execute. A URL that cannot be parsed fails at execute, in onError. */
    public RequestCall build() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return new RequestCall(null, new IllegalArgumentException("bad url: " + url));
        }
        HttpUrl.Builder u = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                u.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder b = new Request.Builder().url(u.build()).get();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // A header without a value is left out (OkHttp refuses null values).
            if (e.getKey() != null && e.getValue() != null) {
                b.header(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(b.build(), null);
    }
}
