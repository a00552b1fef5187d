/*
 * Callbacks that MyOkHttpUtils calls: one for a transport error, one for a parsed result code
 * together with the raw response body.
 */
package com.caldanor.eea.base.net;

import okhttp3.Call;

public interface IMyOkHttpUtils {
    void onIcityError(Call call, Exception e);
    void onIcityResponse(int result, String response);
}
