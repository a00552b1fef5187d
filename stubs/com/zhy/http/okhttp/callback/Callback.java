/*
 * Small working replacement for the okhttputils library (com.zhy.http.okhttp), not the library
 * itself: the base of the callbacks the app passes to RequestCall.execute. parseNetworkResponse
 * reads a 2xx reply off the main thread; onResponse and onError run on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Reads the reply into the result (runs on OkHttp's thread). */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** A failed call: network error, non-2xx status, or unreadable reply. call is null if no request could be built. */
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
