/*
 * Plain holder for what is shared; all four fields are strings with no defaults, so any field left
 * unset stays null and whoever reads it must handle that.
 */
package com.caldanor.eea.main.common.bean;

/**
 * 分享内容: 类型("news" 新闻 / "gov" 办事指南)、标题、分享链接、摘要。
 */
public class ShareBean {
    private String type;
    private String title;
    private String shareUrl;
    private String content;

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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
