package com.caldanor.eea.main.common.bean;

/**
 * 搜索输入提示 (/hotSearch/searchList): one suggestion. id is kept as text because it is put
 * straight into the "id" extra that NewsActivity reads with getStringExtra.
 */
public class SearchHelpBean {
    private String id;
    private String name;
    private String gotoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }
}
