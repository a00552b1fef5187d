/*
 * Maps the city's hot-news list. Unlike the other list pages it carries no hasNextPage or page
 * number, so a reader gets one list and cannot tell whether more exist; items stays null until
 * set.
 */
package com.caldanor.eea.main.user.bean;

import java.util.List;

/**
 * A page of hot news of the city (/news/hotNews).
 */
public class HotNewsBean {
    private List<ItemsEntity> items;

    public List<ItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public static class ItemsEntity {
        /**
         * The news id is named newsId here but id in the news list's items, so code moving an item
         * between the two has to map the field.
         */
        private int newsId;
        private String title;
        private String imgUrl;
        /**
         * Millisecond time, hence a long.
         */
        private long createTime;
        private int commentCount;
        private int likeCount;

        public int getNewsId() {
            return newsId;
        }

        public void setNewsId(int newsId) {
            this.newsId = newsId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

    }
}
