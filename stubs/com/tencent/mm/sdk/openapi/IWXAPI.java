/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), not the real SDK: the handle
 * to the WeChat app, as the app calls it.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(SendMessageToWX.Req req);
}
