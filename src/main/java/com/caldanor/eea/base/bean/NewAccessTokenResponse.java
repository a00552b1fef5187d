/*
 * Adds a list of AccessTokenResponse entries to BaseBean; result is package-visible and null until
 * setResult is called.
 */
package com.caldanor.eea.base.bean;

import java.util.List;

public class NewAccessTokenResponse extends BaseBean {
    List<AccessTokenResponse> result;

    public List<AccessTokenResponse> getResult() {
        return result;
    }

    public void setResult(List<AccessTokenResponse> result) {
        this.result = result;
    }
}
