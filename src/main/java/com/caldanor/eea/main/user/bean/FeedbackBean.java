/*
 * Maps one page of the feedback thread, mixing the user's messages and staff replies. page echoes
 * the page number of the response, hasNextPage says whether an older batch follows, and items
 * stays null until set.
 */
package com.caldanor.eea.main.user.bean;

import java.util.List;

/**
 * 意见反馈的一页 (/cust/feedBacks?page&limit): 第 1 页是最新的一批, 每页内按时间先后排列。
 */
public class FeedbackBean {
    private int page;
    private boolean hasNextPage;
    private List<ItemsEntity> items;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    /**
     * One message of the thread; nothing here orders or groups messages, so the time order within
     * a page comes from the server.
     */
    public static class ItemsEntity {
        /**
         * true: 管理员的回复
         */
        private boolean isManager;
        private String imgUrl;
        private String nickName;
        private String msg;
        /**
         * 毫秒时间戳
         */
        private long createTime;

        public boolean isIsManager() {
            return isManager;
        }

        public void setIsManager(boolean isManager) {
            this.isManager = isManager;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Milliseconds fit only in a long; current values exceed the int range about 800 times
         * over.
         */
        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
