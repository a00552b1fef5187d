package com.caldanor.eea.main.life.fragment;

/**
 * 生活服务应用 (/app/search): name, description, icon path and the address it opens (an http
 * page, or an N_ key of a native screen).
 */
public class LifeListBean {
    private String name;
    private String description;
    private String imgUrl;
    private String gotoUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }
}
