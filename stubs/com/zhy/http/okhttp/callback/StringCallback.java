/*
 * Small working replacement for the okhttputils library (com.zhy.http.okhttp), not the library
 * itself: a callback that gets the reply body as text (the charset of its Content-Type, else
 * UTF-8).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
