/*
 * Plain mutable bean holding a single town name with its getter and setter.
 */
package com.caldanor.eea.main.government.govfind.bean;

public class CityBean {
    private String townName;
    public String getTownName() {
        return townName;
    }
    public void setTownName(String townName) {
        this.townName = townName;
    }
}
