package com.caldanor.eea.main.news.bean;

/**
 * Message handed to an H5 page through bridgeToWeb: {type, reqid, data}. type is "user" (the
 * user data after a page loads) or "image" (photos taken or picked for the page).
 */
public class LifeJSBean {
    private String type;
    private String reqid;
    private DataBean data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
