/*
 * Maps one page of the user's favourite halls with the same HallDetailBean the hall screens use;
 * an unset hasNextPage reads false, so the page counts as the last.
 */
package com.caldanor.eea.main.user.bean;

import com.caldanor.eea.main.government.bean.HallDetailBean;

import java.util.List;

/**
 * A page of the halls the user has made favourites (/cust/hall).
 */
public class MyHallBean {
    private List<HallDetailBean> items;
    private boolean hasNextPage;

    public List<HallDetailBean> getItems() {
        return items;
    }

    public void setItems(List<HallDetailBean> items) {
        this.items = items;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

}
