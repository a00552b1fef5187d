/*
 * Interaction state of one news item, bound from the detail response. The int flags and counts are
 * primitives, so a field the response leaves out reads as 0, meaning not collected, not liked and
 * no comments.
 */
package com.caldanor.eea.main.common.bean;

/**
 * 新闻详情的收藏、点赞、评论信息 (/news/{id})
 */
public class NewsBean {
    private String title;
    private String source;// 新闻来源
    private int hasCollect;// 1: 已收藏
    private int commentCount;// 评论数
    /**
     * Server-side count only; nothing here changes it when the user likes the item.
     */
    private int likeCount;// 点赞数
    private int likeStatus;// 1: 已点赞

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }
}
