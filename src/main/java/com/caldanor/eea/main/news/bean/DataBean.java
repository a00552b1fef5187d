/*
 * Carries the fields an H5 page receives as data: either the user's login, device, location and
 * real-name details or a list of images. There is no logic, each field stays null or zero until
 * its setter runs, and every getter returns the stored value itself.
 */
package com.caldanor.eea.main.news.bean;

import java.util.List;

/**
 * 传给H5页面的用户数据或图片 (LifeJSBean的data)
 */
public class DataBean {
    private String phone;
    private String token;
    private String device;
    private String citycode;
    private String nickname;
    private String build;
    private String version;
    /**
     * A float keeps about seven significant digits: near longitude 121 its step is 2^-17, about
     * 0.0000076 degrees, which is under a metre. An unset coordinate reads 0, the same as a real
     * position at zero.
     */
    private float latitude;
    private float longitude;
    /**
     * The location text sits beside the numeric pair, and nothing here keeps the two in step.
     */
    private String location;
    private String realphone;// 实名认证的手机号
    private String realname;// 实名认证的姓名
    private String realid;// 实名认证的身份证号
    private List<String> img;// base64的图片

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRealphone() {
        return realphone;
    }

    public void setRealphone(String realphone) {
        this.realphone = realphone;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealid() {
        return realid;
    }

    public void setRealid(String realid) {
        this.realid = realid;
    }

    /**
     * The stored list itself is returned, not a copy, so adding to it changes what the bean
     * carries.
     */
    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }
}
