/*
 * Maps one page of the consult lists. hasNextPage tells the caller whether to ask for another
 * page, and items holds this page's entries. ItemsEntity is also the element type when a search
 * returns a bare array.
 */
package com.caldanor.eea.main.government.bean;

import java.util.List;

/**
 * One page of consultations and complaints (/question/newConsults, /question/hotConsults,
 * /cust/myConsults); /consult/search gives a bare array of ItemsEntity.
 */
public class ConsultBean {
    /**
     * False by default, so an object built without this field reads as the last page.
     */
    private boolean hasNextPage;
    /**
     * Null until set; an empty page and a missing list are different values.
     */
    private List<ItemsEntity> items;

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
     * One consultation ("consults") or complaint ("complain"); isAnswered 1 once a department
     * has answered it. createTime is in epoch milliseconds.
     */
    public static class ItemsEntity {
        private int id;
        private String type;
        private String title;
        private String content;
        /**
         * An int flag rather than a boolean, so it reads 0, not answered, until set.
         */
        private int isAnswered;
        /**
         * A long, because epoch milliseconds overflow an int.
         */
        private long createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIsAnswered() {
            return isAnswered;
        }

        public void setIsAnswered(int isAnswered) {
            this.isAnswered = isAnswered;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
