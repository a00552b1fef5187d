/*
 * Maps one page of the user's favourite guides, reusing GovListBean for each entry; paging
 * continues while hasNextPage is true, and an unset flag reads false, ending it.
 */
package com.caldanor.eea.main.user.bean;

import com.caldanor.eea.main.government.bean.GovListBean;

import java.util.List;

/**
 * A page of the guides the user has made favourites (/cust/myGov).
 */
public class MyCollectionGovBean {
    private List<GovListBean> items;
    private boolean hasNextPage;

    public List<GovListBean> getItems() {
        return items;
    }

    public void setItems(List<GovListBean> items) {
        this.items = items;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

}
