/*
 * Header of the service-item comment list; all three values stay as the text received, so
 * agreeTime is not parsed into a duration here.
 */
package com.caldanor.eea.main.common.bean;

/**
 * 政务评论列表的头部: 事项名称、所属部门、承诺时限 (/gov/{id}/govView)
 */
public class CommentListGovBean {
    private String name;// 事项名称
    private String orgName;// 所属部门
    private String agreeTime;// 承诺时限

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

    public String getAgreeTime() {
        return agreeTime;
    }

    public void setAgreeTime(String agreeTime) {
        this.agreeTime = agreeTime;
    }
}
