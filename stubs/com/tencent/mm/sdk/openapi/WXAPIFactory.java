/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), not the real SDK: makes the
 * IWXAPI handle. Whether the WeChat app is installed (and so supports the API) is the Java
 * system property stub.wechat.installed ("true"; default: not installed). sendReq, with WeChat
 * installed, records the request (getSentRequests()) and returns true; without it, false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
    private static final List<SendMessageToWX.Req> SENT = new ArrayList<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                if (!isWXAppInstalled()) return false;
                registered = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return Boolean.getBoolean("stub.wechat.installed");
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!isWXAppInstalled() || req == null) return false;
                synchronized (SENT) {
                    SENT.add(req);
                }
                return true;
            }
        };
    }

    /** The requests sent to WeChat so far (oldest first); tests may clear it. */
    public static List<SendMessageToWX.Req> getSentRequests() {
        return SENT;
    }
}
