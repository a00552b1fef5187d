/*
 * Plain data holder for one access-token reply: private fields named in snake_case as they stand,
 * each with a getter and a setter. It does no parsing or validation. A setter stores whatever it
 * is given, including null for the reference fields.
 */
package com.caldanor.eea.base.bean;

public class AccessTokenResponse {
    private String access_token;
    private String scope;
    private Object state;//返回值类型不确定，接收用Object
    /**
     * A primitive long, so it reads 0 when never set rather than null; a 0 cannot be told apart
     * from an explicit zero.
     */
    private long expires_in;
    private String device_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }
}
