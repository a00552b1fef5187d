/*
 * Maps one page of the news list: the items and whether another page follows. Readers page forward
 * while isHasNextPage is true; an unset flag reads false, which ends the paging, and items stays
 * null until set.
 */
package com.caldanor.eea.main.news.bean;

import java.util.List;

/**
 * 新闻列表的一页 (/news/list, /cust/favoriteNews; 搜索结果与评论列表头部用其条目)
 */
public class HomeMsgNewsOfDayBean {
    private List<ItemsEntity> items;
    private boolean hasNextPage;// 是否还有下一页

    public List<ItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * 一条新闻
     */
    public static class ItemsEntity {
        private int id;
        /**
         * Only 1 is given a meaning, so test isTop == 1 rather than checking for non-zero.
         */
        private int isTop;// 1: 置顶
        private String title;
        private String imgUrl;// 图片的相对路径
        /**
         * Milliseconds since the epoch need a long: current values are near 1.7 trillion, far
         * above the int limit of 2,147,483,647.
         */
        private long createTime;// 发布时间, 毫秒
        /**
         * These counts are plain ints and read 0 if never set, so a missing count shows as zero.
         */
        private int commentCount;// 评论数
        private int likeCount;// 点赞数

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsTop() {
            return isTop;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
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
