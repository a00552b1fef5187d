/*
 * Home search response; result starts as an empty list, so callers can iterate it without a null
 * check unless setResult(null) is called.
 */
package com.caldanor.eea.main.common.bean;

import com.caldanor.eea.base.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索结果 (/home/search): one group per type ("news", "app").
 */
public class SearchHomeBean extends BaseBean {
    private List<SearchResult> result = new ArrayList<>();

    public List<SearchResult> getResult() {
        return result;
    }

    public void setResult(List<SearchResult> result) {
        this.result = result;
    }
}
