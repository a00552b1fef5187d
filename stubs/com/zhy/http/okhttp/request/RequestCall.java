/*
 * Small working replacement for the okhttputils library (com.zhy.http.okhttp), not the library
 * itself: one built request, as the app calls it - the three timeouts (milliseconds), execute
 * with a callback, and cancel. The call runs on OkHttp's own threads; its outcome is delivered
 * on the Android main thread: onResponse for a 2xx status, onError for any other status, a
 * network failure or a reply the callback cannot read. After cancel() nothing is delivered.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final Exception buildError;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    private volatile Call call;
    private volatile boolean canceled;

    /** Made by the builders: the request, or the reason none could be built. */
    public RequestCall(Request request, Exception buildError) {
        this.request = request;
        this.buildError = buildError;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    /** Sends the request; the callback hears of it on the main thread. */
    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (request == null) {
            final Exception e = buildError;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) callback.onError(null, e);
                }
            });
            return;
        }
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        call = client.newCall(request);
        if (canceled) {
            call.cancel();
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                error(c, e);
            }

            @Override
            public void onResponse(final Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        error(c, new IOException("HTTP " + response.code() + " from " + request.url()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled) callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    error(c, e);
                } finally {
                    response.close();
                }
            }

            private void error(final Call c, final Exception e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!canceled) callback.onError(c, e);
                    }
                });
            }
        });
    }

    /** Stops the request if it is running; its callback hears nothing more. */
    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
