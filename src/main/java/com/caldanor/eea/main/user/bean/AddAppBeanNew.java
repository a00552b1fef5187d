/*
 * Holds one named, typed group of app entries as a list of ListEntity, each with an id, a name, an
 * image URL, a type and two int flags. Unlike AddAppBean.AppEntity, the entry class here is an
 * inner class and adds a second flag with a -1 default. Its toString prints every entry field on
 * one line.
 */
package com.caldanor.eea.main.user.bean;

import java.util.List;

public class AddAppBeanNew {

    private String name;
    private String type;
    private List<ListEntity> list;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Declared as a non-static inner class, so each instance belongs to an AddAppBeanNew object
     * and can only be created through one, as in outer.new ListEntity().
     */
    public class ListEntity {

        private int appId;
        private int hasAdded;
        /**
         * Starts at -1 rather than 0, so a value that was never set can be told apart from an
         * explicit 0, while hasAdded above defaults to 0.
         */
        private int costomerHasAdded = -1;
        private String imgUrl;
        private String appName;
        private String type;

        public void setHasAdded(int hasAdded) {
            this.hasAdded = hasAdded;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getHasAdded() {
            return hasAdded;
        }

        public int getCostomerHasAdded() {
            return costomerHasAdded;
        }

        public void setCostomerHasAdded(int costomerHasAdded) {
            this.costomerHasAdded = costomerHasAdded;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAppName() {
            return appName;
        }

        public int getAppId() {
            return appId;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return "ListEntity{" +
                    "appId=" + appId +
                    ", hasAdded=" + hasAdded +
                    ", costomerHasAdded=" + costomerHasAdded +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", appName='" + appName + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
