/*
 * Holds six int counters, each with a getter and setter and no checks on the values stored.
 */
package com.caldanor.eea.main.user.bean;

/**
 * 获取底部的四宫格数据Bean
 */

public class LoginBottomDataBean {
    /**
     * Every counter defaults to 0 when never set, so callers cannot tell a missing value from a
     * real zero; negative values are stored as given.
     */
    private int newsCount;//新闻社区
    private int consultCount;//回复
    private int govCount;//政务
    private int commentCount;//留言
    private int hallCount;//大厅
    /**
     * Counted separately from consultCount; nothing here keeps one within the other.
     */
    private int myConsultCount;//我的回复

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public int getConsultCount() {
        return consultCount;
    }

    public void setConsultCount(int consultCount) {
        this.consultCount = consultCount;
    }

    public int getGovCount() {
        return govCount;
    }

    public void setGovCount(int govCount) {
        this.govCount = govCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getHallCount() {
        return hallCount;
    }

    public void setHallCount(int hallCount) {
        this.hallCount = hallCount;
    }

    public int getMyConsultCount() {
        return myConsultCount;
    }

    public void setMyConsultCount(int myConsultCount) {
        this.myConsultCount = myConsultCount;
    }
}
