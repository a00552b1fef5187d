/*
 * Carries the real-name check response: it inherits getState through BaseBean, and result holds
 * RealNameResult entries, of which callers read the first.
 */
package com.caldanor.eea.main.user.bean;

import com.caldanor.eea.base.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 判断用户是否已经实名认证的返回结果
 */

public class AccountRealNameBean extends BaseBean implements Serializable
{
    private List<RealNameResult> result;

    public List<RealNameResult> getResult()
    {
        return result;
    }

    public void setResult(List<RealNameResult> result)
    {
        this.result = result;
    }


}
