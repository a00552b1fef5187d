/*
 * Maps the account security record: the real-name flag, the verified identity, the bound and
 * checked phones and the password flag. The flags are the strings "1" and "0", not booleans.
 */
package com.caldanor.eea.main.user.bean;

import java.io.Serializable;

/**
 * 账户安全信息 (/cust/accountSecurityInfo 的 result 项)。实名通过后序列化保存在
 * 本地 (CUSTOBJECT), 供 H5 页面读取实名信息。
 */
public class RealNameResult implements Serializable {
    /**
     * With the id fixed at 1, adding or removing a field still lets stored objects be read back;
     * changing a field's type breaks reading them.
     */
    private static final long serialVersionUID = 1L;

    /**
     * "1" 已实名, "0" 未实名
     */
    private String isRealName;
    private String custName;
    private String idCard;
    /**
     * 实名认证时验证的手机号
     */
    private String checkPhone;
    private String custId;
    /**
     * 账户绑定的手机号
     */
    private String mobilePhone;
    /**
     * "1" 已设置登录密码
     */
    private String isPassWord;

    /**
     * Compare with "1".equals(getIsRealName()) so a null flag counts as not real-named.
     */
    public String getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(String isRealName) {
        this.isRealName = isRealName;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getCheckPhone() {
        return checkPhone;
    }

    public void setCheckPhone(String checkPhone) {
        this.checkPhone = checkPhone;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getIsPassWord() {
        return isPassWord;
    }

    public void setIsPassWord(String isPassWord) {
        this.isPassWord = isPassWord;
    }
    @Override
    public String toString() {
        // Prints only the flags, custId and mobilePhone; the name, ID card and checked phone are
        // left out of any output that uses it.
        return "RealNameResult{isRealName=" + isRealName + ", custId=" + custId + ", mobilePhone=" + mobilePhone
                + ", isPassWord=" + isPassWord + "}";
    }
}
