/*
 * Holds the parsed splash-advert response: a list of ResultEntity items, each with its display
 * fields and a nested ValueEntity for the click target. All three classes are Serializable with
 * serialVersionUID 1, so an instance can travel in a Bundle or Intent extra.
 */
package com.caldanor.eea.main.common.bean;

import com.caldanor.eea.base.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 开屏广告 (/Advert/findAdvert). Only the first entry of result is shown, when its online is "1".
 */
public class AdBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until the parser sets it; a reader must check for null and for an empty list before
     * taking the first entry.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * "1" 已启用
         */
        private String online;
        /**
         * 点击类型: news, app, web, none
         */
        private String type;
        private String imgUrl;
        private String relTitle;
        private String gotoUrl;
        /**
         * Starts as an empty ValueEntity rather than null, so getValue() returns an object whose
         * fields are null or 0 when the response has no "value"; setValue(null) removes that
         * guarantee.
         */
        private ValueEntity value = new ValueEntity();

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getRelTitle() {
            return relTitle;
        }

        public void setRelTitle(String relTitle) {
            this.relTitle = relTitle;
        }

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }

        public ValueEntity getValue() {
            return value;
        }

        public void setValue(ValueEntity value) {
            this.value = value;
        }

    }

    /**
     * Nested in ResultEntity.value; any field the response leaves out stays null, and id stays 0.
     */
    public static class ValueEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Primitive int, so a missing id reads as 0, not null.
         */
        private int id;
        private String name;
        private String gotoUrl;
        private String title;
        private String code;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

    }
}
