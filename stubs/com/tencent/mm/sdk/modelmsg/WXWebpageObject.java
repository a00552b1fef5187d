/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg), not the real SDK: a web page
 * to share, by its URL.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
