/*
 * Push message that also serves as a row of the local message store. It is Serializable so a whole
 * object, nested value included, can go through Java serialization. Every field is a string,
 * including isread and the times, so flags and timestamps are stored as text. The nested
 * NoticeValue carries the payload used when the notice is opened: a title, a news id, a code and a
 * URL.
 */
package com.caldanor.eea.base.bean;

import java.io.Serializable;

/**
 * 推送消息, 也是本地消息库的一行.
 */
public class Notice implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable while the class stays compatible;
     * changing it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String msgid;
    private String alert;
    /**
     * 消息分类: gov, pers, ops, sys
     */
    private String type;
    /**
     * 点击后的打开方式: news, hotNews, app, web
     */
    private String open;
    private String isread;
    private String pushtime;
    private String phone;
    private String receivetime;
    private String msgtitle;
    private String code;
    /**
     * Starts as an empty NoticeValue, so getValue is non-null unless setValue(null) has been
     * called.
     */
    private NoticeValue value = new NoticeValue();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getPushtime() {
        return pushtime;
    }

    public void setPushtime(String pushtime) {
        this.pushtime = pushtime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReceivetime() {
        return receivetime;
    }

    public void setReceivetime(String receivetime) {
        this.receivetime = receivetime;
    }

    public String getMsgtitle() {
        return msgtitle;
    }

    public void setMsgtitle(String msgtitle) {
        this.msgtitle = msgtitle;
    }

    /**
     * 应用编码; 消息里没有单独给出时取 value 中的编码.
     */
    public String getCode() {
        // Only a null own code falls back to value. Any non-null own code wins, even if value
        // holds a different one; for example, code null with value.code "x1" gives "x1".
        if (code == null && value != null) {
            return value.getCode();
        }
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public NoticeValue getValue() {
        return value;
    }

    public void setValue(NoticeValue value) {
        this.value = value;
    }

    public static class NoticeValue implements Serializable {
        /**
         * Serialized together with its Notice, so it must itself be Serializable; otherwise
         * writing a Notice throws NotSerializableException.
         */
        private static final long serialVersionUID = 1L;

        private String title;
        /**
         * 新闻 id
         */
        private String id;
        private String code;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
