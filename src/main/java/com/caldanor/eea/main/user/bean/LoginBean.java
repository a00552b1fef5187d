/*
 * Maps the reply shared by the account screens: a result list whose first entry carries the
 * outcome code, a message and, after a login, the token with its scope and lifetime. A null or
 * empty list leaves nothing to read, so the size must be checked before get(0).
 */
package com.caldanor.eea.main.user.bean;

import com.caldanor.eea.base.bean.BaseBean;

import java.util.List;

/**
 * 登录、注册、找回密码、修改密码及实名认证接口的返回结果:
 * {"state":"1","result":[{"valueCode":"1","msg":"...","access_token":"...","scope":"user","expires_in":"7200"}]}.
 * 只使用 result 的第一项。
 */
public class LoginBean extends BaseBean {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity {
        /**
         * "1" 成功(登录), "0" 失败(提示 msg), "2" 尚未设置密码
         */
        private String valueCode;
        private String msg;
        /**
         * 实名认证结果: "1" 通过, "0" 未通过
         */
        private String res;
        private String access_token;
        private String scope;
        /**
         * 有效秒数, 以文本保存, 由 spToken 转成数字
         */
        private String expires_in;

        public String getValueCode() {
            return valueCode;
        }

        public void setValueCode(String valueCode) {
            this.valueCode = valueCode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getRes() {
            return res;
        }

        public void setRes(String res) {
            this.res = res;
        }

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

        public String getExpires_in() {
            return expires_in;
        }

        public void setExpires_in(String expires_in) {
            this.expires_in = expires_in;
        }
    }
}
