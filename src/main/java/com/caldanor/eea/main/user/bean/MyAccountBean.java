/*
 * Holds a user's account profile as nine String fields: identity card, real name, real-name status
 * and failure text, plus WeChat account, QQ name, nickname and mobile phone. Every accessor stores
 * or returns the reference directly with no validation, and every field is null until set.
 */
package com.caldanor.eea.main.user.bean;

public class MyAccountBean
{
    /**
     * idcard and idcardnum are two separate fields; setting one leaves the other unchanged.
     */
    private String idcard;
    private String realname;
    /**
     * Status is kept as a String, so callers compare text values, not numbers.
     */
    private String realstatus;
    private String realfailure;
    private String idcardnum;
    private String weixinAccount;
    private String nicKName;
    private String mobilePhone;
    private String qqName;
    public void setQqName(String qqName){this.qqName = qqName;}

    public String getQqName(){return qqName;}

    public void setMobilePhone(String mobilePhone){this.mobilePhone = mobilePhone;}

    public String getMobilePhone(){return mobilePhone;}

    public void setNicKName(String nicKName){this.nicKName = nicKName;}

    public String getNicKName(){return nicKName;}

    public void setWeixinAccount(String weixinAccount){this.weixinAccount = weixinAccount;}

    public String getWeixinAccount(){return weixinAccount;}

    public String getIdcard()
    {
        return idcard;
    }

    public void setIdcard(String idcard)
    {
        this.idcard = idcard;
    }

    public String getRealname()
    {
        return realname;
    }

    public void setRealname(String realname)
    {
        this.realname = realname;
    }

    public String getRealstatus()
    {
        return realstatus;
    }

    public void setRealstatus(String realstatus)
    {
        this.realstatus = realstatus;
    }

    public String getRealfailure()
    {
        return realfailure;
    }

    public void setRealfailure(String realfailure)
    {
        this.realfailure = realfailure;
    }

    public String getIdcardnum()
    {
        return idcardnum;
    }

    public void setIdcardnum(String idcardnum)
    {
        this.idcardnum = idcardnum;
    }
}
