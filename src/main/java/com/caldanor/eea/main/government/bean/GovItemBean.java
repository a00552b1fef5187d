package com.caldanor.eea.main.government.bean;

/**
 * One guide category of the left-hand column of GovernmentListActivity, from
 * /gov/recommendGuides. The list also holds the locally made "all" entry.
 */
public class GovItemBean {
    private String name;

    public GovItemBean() {
    }

    public GovItemBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
