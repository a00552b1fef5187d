/*
 * Groups app entries into five service categories, each a separate list of AppEntity. Each entry
 * carries an id, a name, an image URL, a type and an int flag. Any category missing from the data
 * stays null rather than empty, so readers must check before iterating.
 */
package com.caldanor.eea.main.user.bean;

import java.util.List;

public class AddAppBean {

    private List<AppEntity> govServices;//政务办事
    private List<AppEntity> otherService;//其他服务
    private List<AppEntity> lifeServices;//便民服务
    private List<AppEntity> socialService;//社会民生
    private List<AppEntity> trafficService;//交通出行

    public List<AppEntity> getTrafficService() {
        return trafficService;
    }

    public void setTrafficService(List<AppEntity> trafficService) {
        this.trafficService = trafficService;
    }

    public List<AppEntity> getSocialService() {
        return socialService;
    }

    public void setSocialService(List<AppEntity> socialService) {
        this.socialService = socialService;
    }



    public List<AppEntity> getGovServices() {
        return govServices;
    }

    public void setGovServices(List<AppEntity> govServices) {
        this.govServices = govServices;
    }

    public List<AppEntity> getOtherService() {
        return otherService;
    }

    public void setOtherService(List<AppEntity> otherService) {
        this.otherService = otherService;
    }

    public List<AppEntity> getLifeServices() {
        return lifeServices;
    }

    public void setLifeServices(List<AppEntity> lifeServices) {
        this.lifeServices = lifeServices;
    }

    /**
     * A static nested class, so entries can be created without an outer AddAppBean instance.
     */
    public static class AppEntity {

        /**
         * An unset id reads 0, so 0 cannot tell a missing id from a real one.
         */
        private int appId;
        private String appName;
        /**
         * Kept as an int rather than a boolean; when unset it reads 0.
         */
        private int hasAdded;
        private String imgUrl;
        /**
         * A plain string; this class puts no limit on its values.
         */
        private String type;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getHasAdded() {
            return hasAdded;
        }

        public void setHasAdded(int hasAdded) {
            this.hasAdded = hasAdded;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }
}
