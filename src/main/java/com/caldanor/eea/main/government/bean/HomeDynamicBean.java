/*
 * A BaseBean whose result is a list of HomeDynamicItemBean modules; result stays null until it is
 * set.
 */
package com.caldanor.eea.main.government.bean;

import com.caldanor.eea.base.bean.BaseBean;

import java.util.List;

/**
 * 类说明 首页动态实体类
 */

public class HomeDynamicBean extends BaseBean {
    private List<HomeDynamicItemBean> result;

    public List<HomeDynamicItemBean> getResult() {
        return result;
    }

    public void setResult(List<HomeDynamicItemBean> result) {
        this.result = result;
    }
}
