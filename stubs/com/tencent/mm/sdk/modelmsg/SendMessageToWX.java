/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg), not the real SDK: the request
 * that sends a message to WeChat: its transaction id, the message and the scene (a chat, or the
 * moments timeline).
 */
package com.tencent.mm.sdk.modelmsg;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
