package com.caldanor.eea.main.government.bean;

/**
 * An app entry of the home pages and the user centre (recommended apps, my apps): where a tap
 * goes (code N.../H.../W..., url, gotoUrl), its name and icon, and for home items its homeType.
 */
public class HomeAppBean {
    private int id;
    private String name;
    private String imgUrl;
    private String url;
    private String gotoUrl;
    private String code;
    private String type;
    private String homeType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHomeType() {
        return homeType;
    }

    public void setHomeType(String homeType) {
        this.homeType = homeType;
    }

}
