/*
 * Holds the state, error and message fields shared by the newer API responses. state is kept as a
 * string, so callers compare it as text such as "0" or "1", not as a number.
 */
package com.caldanor.eea.base.bean;

/**
 * 新版接口的基类: {"state":"0|1","error":"...","message":"...","result":...}
 */
public class BaseBean {
    private String state;
    private String error;
    private String message;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
