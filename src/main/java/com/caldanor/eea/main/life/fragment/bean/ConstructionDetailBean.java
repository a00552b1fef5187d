/*
 * Holds the text details of one construction site (name, contractor, start time, progress, contact
 * person and phone) behind plain getters and setters.
 */
package com.caldanor.eea.main.life.fragment.bean;

public class ConstructionDetailBean {

    /**
     * Fields have package access and no initial values, so each reads null until set, and code in
     * this package can reach them without the accessors.
     */
    String name;//施工地名称
    String contractor;//施工单位
    String startTime;//开始
    String advanceSituation;//事情状况
    String contacts;//联系人
    String telephone;//联系电话

    /**
     * Accessors only store and return values, with no checks, so null or empty strings pass
     * through unchanged.
     */
    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public String getContractor() {

        return contractor;
    }

    public void setAdvanceSituation(String advanceSituation) {
        this.advanceSituation = advanceSituation;
    }

    public String getAdvanceSituation() {

        return advanceSituation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {

        return name;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {

        return startTime;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephone() {

        return telephone;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContacts() {

        return contacts;
    }


}
