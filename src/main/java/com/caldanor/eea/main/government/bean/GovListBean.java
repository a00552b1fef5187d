package com.caldanor.eea.main.government.bean;

/**
 * One service guide of a list (/gov/govList, /gov/search, the favourite guides): its id, its name
 * and the name of the office it belongs to.
 */
public class GovListBean {
    private int id;
    private String name;
    private String orgName;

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

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
