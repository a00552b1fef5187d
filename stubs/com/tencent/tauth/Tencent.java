/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), not the real SDK: QQ sharing, as
 * the app calls it. There is no QQ here: shareToQQ / shareToQzone record the request (a copy of
 * its Bundle, plus "stub.target" = "qq" or "qzone", in getShareRequests()) and answer the
 * listener on the main thread as the QQ share page would. The answer is set by the Java system
 * property stub.qq.share: "complete" (default; onComplete with {"ret":0}), "cancel" (onCancel)
 * or "error" (onError, code -6). The answer goes straight to the listener, so no activity
 * result comes back: onActivityResultData and handleResultData find nothing of theirs.
 */
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    private static final List<Bundle> SHARES = new ArrayList<>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Context activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Context activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    /** The share requests made so far (oldest first); tests may clear it. */
    public static List<Bundle> getShareRequests() {
        return SHARES;
    }

    private void share(String target, Bundle params, final IUiListener listener) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        copy.putString("stub.target", target);
        copy.putString("stub.appId", appId);
        synchronized (SHARES) {
            SHARES.add(copy);
        }
        final String answer = System.getProperty("stub.qq.share", "complete");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if ("cancel".equals(answer)) {
                    listener.onCancel();
                } else if ("error".equals(answer)) {
                    listener.onError(new UiError(-6, "分享失败"));
                } else {
                    JSONObject ok = new JSONObject();
                    try {
                        ok.put("ret", 0);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    listener.onComplete(ok);
                }
            }
        });
    }

    /** Passes an activity result of a QQ request to the listener; the stand-in sends none, so false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Reads a QQ result out of an Intent; the stand-in's answers never come this way. */
    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
