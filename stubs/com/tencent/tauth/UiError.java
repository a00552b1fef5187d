/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), not the real SDK: why a QQ request
 * failed - a code and a message.
 */
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
