/*
 * Describes one service hall or outlet, with the same shape for single objects and array elements.
 * Values are kept as the server sends them: the distance is ready-made text and the opening hours
 * are three separate strings for weekdays, Saturday and Sunday. The position is a pair of doubles.
 * GovAddressBean extends it unchanged for government offices.
 */
package com.caldanor.eea.main.government.bean;

/**
 * 一个办事大厅或网点: /hall/getServiceDetails (单个), /hall/search (数组) 与 /cust/hall 的 items
 */
public class HallDetailBean {
    /**
     * A String id, unlike the int ids of the guide and consult beans, so compare it with equals.
     */
    private String id;
    private String name;
    /** 与请求位置的距离, 已格式化 */
    private String distance;
    private String address;
    /**
     * address and detailAddress are separate fields; this class does not join them.
     */
    private String detailAddress;
    /** 咨询电话 */
    private String consultTel;
    /** 工作日办公时间 */
    private String workTime;
    /** 周六办公时间 */
    private String satWorkTime;
    /** 周日办公时间 */
    private String sunWorkTime;
    /** 是否已收藏: 0 否, 1 是 */
    private int hasAdded;
    /**
     * lat and lng default to 0.0 when absent. That is a real point on the equator, so a missing
     * position cannot be told apart from one at 0, 0.
     */
    private double lat;
    private double lng;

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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getConsultTel() {
        return consultTel;
    }

    public void setConsultTel(String consultTel) {
        this.consultTel = consultTel;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getSatWorkTime() {
        return satWorkTime;
    }

    public void setSatWorkTime(String satWorkTime) {
        this.satWorkTime = satWorkTime;
    }

    public String getSunWorkTime() {
        return sunWorkTime;
    }

    public void setSunWorkTime(String sunWorkTime) {
        this.sunWorkTime = sunWorkTime;
    }

    public int getHasAdded() {
        return hasAdded;
    }

    public void setHasAdded(int hasAdded) {
        this.hasAdded = hasAdded;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
