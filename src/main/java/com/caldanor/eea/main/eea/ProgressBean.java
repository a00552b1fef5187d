/*
 * Holds the reply of the progress queries: a list of result entries, each carrying one status
 * string, with plain getters and setters and no checks.
 */
package com.caldanor.eea.main.eea;

import com.caldanor.eea.base.bean.BaseBean;

import java.util.List;

/**
 * 办理进度查询 (/gov/getIcmApplyProgress, /gov/searchIcmExpApplyByTaskCode) 的返回:
 * {"result":[{"proStatus":"..."}]}
 */
public class ProgressBean extends BaseBean {

    /**
     * Null until setResult is called; an empty list and a missing list are different values to a
     * reader.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * 当前办理状态, 显示在详情页上
         */
        private String proStatus;

        public String getProStatus() {
            return proStatus;
        }

        public void setProStatus(String proStatus) {
            this.proStatus = proStatus;
        }
    }
}
