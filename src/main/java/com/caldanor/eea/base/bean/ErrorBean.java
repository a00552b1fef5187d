/*
 * Maps the server's error wrapper, in which the outer object holds one nested ErrorEntity. Code
 * and text are read as getError().getCode() and getError().getError(), and error is null until it
 * is set.
 */
package com.caldanor.eea.base.bean;

/**
 * 服务器返回的错误对象: {"error":{"code":"703","error":"..."}}
 */
public class ErrorBean {
    private ErrorEntity error;

    public ErrorEntity getError() {
        return error;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    public static class ErrorEntity {
        private String code;
        private String error;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }
}
