/*
 * Maps the user's profile and is Serializable, so the whole object can be stored or passed as one
 * value.
 */
package com.caldanor.eea.main.user.bean;

import java.io.Serializable;

/**
 * 个人资料 (/cust/detail): 昵称、头像、性别("男"/"女"或空)、生日(yyyy-MM-dd)。
 */
public class UserInfoBean implements Serializable {
    /**
     * A fixed id keeps earlier serialized copies readable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String nickName;
    /**
     * 头像: http 开头的完整地址, 或服务器上的相对路径
     */
    private String imgUrl;
    private String sex;
    /**
     * Kept as text; parse it with the pattern yyyy-MM-dd and handle null or empty.
     */
    private String birthday;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
