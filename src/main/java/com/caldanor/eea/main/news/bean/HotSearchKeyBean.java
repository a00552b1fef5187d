package com.caldanor.eea.main.news.bean;

/**
 * 热门搜索词 (/hotSearch/hotWords): one word shown as a tag.
 */
public class HotSearchKeyBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
