/*
 * One page of comments: items in the order received, plus hasNextPage to decide whether another
 * page may be requested. Each ItemsEntity carries the commenter, the text, the counts and the
 * object commented on. It also keeps a client-side like state, custompraisedStatus, which takes
 * over from the server's praisedStatus once the user likes or unlikes locally.
 */
package com.caldanor.eea.main.common.bean;

import java.util.List;

/**
 * 评论列表的一页 (新闻、政务、咨询、投诉的评论, 以及我的评论)
 */
public class CommentBean {
    /**
     * Null until set; a page without comments may arrive as null or as an empty list, so check
     * both.
     */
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
     * 一条评论
     */
    public static class ItemsEntity {
        /**
         * The comment's own id, separate from objectId, which identifies the news, guide, consult
         * or complaint that was commented on.
         */
        private int id;
        private String imgUrl;// 评论人头像
        private String nickName;// 评论人昵称
        private String comment;// 评论内容, 回复以"@昵称: "开头
        /**
         * Kept as long because a millisecond timestamp, around 1.7e12, is far past the int limit
         * of about 2.1e9.
         */
        private long createTime;// 评论时间, 毫秒
        private int commentCount;// 回复数
        private int praiseCount;// 被赞的次数
        private int praisedStatus;// 1: 当前用户已赞过
        /**
         * The effective liked state is this value when it is not -1, otherwise praisedStatus; e.g.
         * praisedStatus 0 with custompraisedStatus 1 means the user has liked it locally.
         */
        private int custompraisedStatus = -1;// 本地点赞后的状态, -1: 本地未点赞, 以praisedStatus为准
        private String title;// 所评对象的标题
        private String commentImgUrl;// 所评对象的图片
        /**
         * Together with objectId this names the commented item; in a "my comments" list the
         * entries can point at different types.
         */
        private String objectType;// 所评对象的类型: news, gov, consults, complain
        private String objectId;// 所评对象的id
        private String gotoUrl;// 所评对象的详情页

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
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

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getPraisedStatus() {
            return praisedStatus;
        }

        public void setPraisedStatus(int praisedStatus) {
            this.praisedStatus = praisedStatus;
        }

        public int getCustompraisedStatus() {
            return custompraisedStatus;
        }

        public void setCustompraisedStatus(int custompraisedStatus) {
            this.custompraisedStatus = custompraisedStatus;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCommentImgUrl() {
            return commentImgUrl;
        }

        public void setCommentImgUrl(String commentImgUrl) {
            this.commentImgUrl = commentImgUrl;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }
    }
}
