/*
 * One Serializable entry of a search group; which fields are filled depends on whether it is news
 * or an app. Fields unused by that kind stay null. id is a primitive, so it stays 0 for app
 * entries.
 */
package com.caldanor.eea.main.common.bean;

import java.io.Serializable;

/**
 * One entry of a home search group: a news item (id, title, content, imgUrl) or an app
 * (appName, type, code, gotoUrl, imgUrl).
 */
public class SearchValue implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive int; for app entries, and whenever the response omits it, it reads as 0.
     */
    private int id;
    private String code;
    private String imgUrl;
    private String title;
    private String content;
    private String appName;
    /**
     * The entry's own type, separate from the group type held in SearchResult.
     */
    private String type;
    private String gotoUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }
}
