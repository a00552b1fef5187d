/*
 * Holds one entry hall's details for display, with every value kept as text. It implements
 * Serializable so the whole object can be written with Java serialization.
 */
package com.caldanor.eea.main.holly;

import java.io.Serializable;

/**
 * 一个出入境受理大厅 (/app/getHallInfo 的 result 元素); 经纬度是文字
 */
public class HollyBean implements Serializable {
    /**
     * A fixed version id, so added or removed fields do not make older serialized forms fail to
     * load; unknown fields are dropped and missing ones take defaults.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String address;
    private String telephone;
    private String workTime;
    /** 与用户位置的距离, 已格式化 */
    private String distance;
    /**
     * lat and lng are Strings here, unlike HallDetailBean's doubles, so code that needs numbers
     * must parse them and handle empty or non-numeric text itself.
     */
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
