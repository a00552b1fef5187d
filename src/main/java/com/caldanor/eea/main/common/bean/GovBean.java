package com.caldanor.eea.main.common.bean;

import com.caldanor.eea.main.government.bean.GovListBean;

/**
 * A service guide's detail as NewsActivity reads it (/gov/govDetail): the guide itself (item:
 * name and office), whether the user has it among the favourites (hasCollect 0/1), how many
 * comments and "useful" votes it has and whether the user voted (usefulStatus 0/1).
 */
public class GovBean {
    private GovListBean item;
    private int hasCollect;
    private int commentCount;
    private int usefulCount;
    private int usefulStatus;

    public GovListBean getItem() {
        return item;
    }

    public void setItem(GovListBean item) {
        this.item = item;
    }

    public int getHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(int hasCollect) {
        this.hasCollect = hasCollect;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getUsefulCount() {
        return usefulCount;
    }

    public void setUsefulCount(int usefulCount) {
        this.usefulCount = usefulCount;
    }

    public int getUsefulStatus() {
        return usefulStatus;
    }

    public void setUsefulStatus(int usefulStatus) {
        this.usefulStatus = usefulStatus;
    }
}
