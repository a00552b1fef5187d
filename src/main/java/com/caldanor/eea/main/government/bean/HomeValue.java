/*
 * Holds one entry of a dynamic home module: display fields on the outer object and the tap target
 * in a nested Detail. type names the kind of target, and the reader picks the matching Detail
 * field from it. Every value is a plain string with no parsing or checks.
 */
package com.caldanor.eea.main.government.bean;

/**
 * One entry of a dynamic home page module: its name (and colour), image, comment, the kind of
 * target (news, app, web) and the target's details.
 */
public class HomeValue {
    private String name;
    /**
     * A colour kept as text; turning it into a colour value is left to the reader.
     */
    private String nameColor;
    private String imageUrl;
    private String comment;
    private String type;
    /**
     * Starts as an empty Detail, so getDetail() is non-null on a new object and its fields can be
     * read without a null check; setDetail(null) undoes that.
     */
    private Detail detail = new Detail();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameColor() {
        return nameColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    /** Where the entry leads: a news item (newsId), an app (code) or a web page (gotoUrl). */
    public static class Detail {
        /**
         * source, date and title are kept as plain strings. date in particular is not parsed here,
         * so any ordering or formatting is up to the caller.
         */
        private String source;
        private String date;
        /**
         * code, newsId and gotoUrl are independent fields; nothing here stops more than one, or
         * none, from being set.
         */
        private String code;
        private String newsId;
        private String gotoUrl;
        private String title;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getNewsId() {
            return newsId;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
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

    }
}
