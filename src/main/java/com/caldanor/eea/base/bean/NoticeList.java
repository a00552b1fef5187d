/*
 * Serializable bean for one notice-list entry, built on BaseBean. Every String field starts as an
 * empty string, so its getter returns "" rather than null until a setter runs. The two int fields
 * default to 0. All accessors only read or store a field, with no checks.
 */
package com.caldanor.eea.base.bean;

import java.io.Serializable;

public class NoticeList extends BaseBean implements Serializable {
    /**
     * Fixed at 1, so already serialized instances stay readable only while later field changes
     * remain compatible with Java serialization rules.
     */
    private static final long serialVersionUID = 1L;
    private int unreadNum; //未读数
    /**
     * The empty-string defaults hold only until a setter runs, because setters store their
     * argument as is, null included.
     */
    private String lastpushtime = "";
    private String phone = "";
    private String type = "";
    private String typeName = "";
    private String receiveTime = "";
    private String alert = "";
    private String msgTitle ="";
    /**
     * Has no initializer, unlike the String fields, so it is 0 until setDrawableId is called.
     */
    private int drawableId ;


    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getLastpushtime() {
        return lastpushtime;
    }

    public void setLastpushtime(String lastpushtime) {
        this.lastpushtime = lastpushtime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Static, so it returns the class-wide constant and is not a per-instance property of the
     * bean.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
