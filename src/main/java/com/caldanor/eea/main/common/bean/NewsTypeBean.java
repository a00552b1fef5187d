/*
 * Parsed category response. result is ordered and its position matters, since the tab labels are
 * taken by index, so fewer than three entries leaves labels missing.
 */
package com.caldanor.eea.main.common.bean;

import com.caldanor.eea.base.bean.BaseBean;

import java.util.List;

/**
 * 新闻类别 (/news/getNewsType): 前三项依次是要闻、图解、专题标签的名称; server带服务器时间
 */
public class NewsTypeBean extends BaseBean {
    private List<ResultEntity> result;
    /**
     * Stays null when the response has no "server" object, so read time only after a null check.
     */
    private ServerEntity server;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public ServerEntity getServer() {
        return server;
    }

    public void setServer(ServerEntity server) {
        this.server = server;
    }

    public static class ResultEntity {
        private String content;// 类别名称

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class ServerEntity {
        private String time;// 服务器时间

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
