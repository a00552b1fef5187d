/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), not the real SDK: told how a QQ
 * request (a share) ended.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
