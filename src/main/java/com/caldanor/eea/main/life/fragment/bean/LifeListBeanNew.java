package com.caldanor.eea.main.life.fragment.bean;

import java.util.List;

/**
 * 生活服务分组 (/app/applist): a group name and its apps. list stays null until set, because
 * MyExpandableListAdapter pads the grid with the list of a fresh bean as a null entry.
 */
public class LifeListBeanNew {
    private String name;
    private List<ListEntity> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * One app of the group: code ("N..", "H..", "W..") and gotoUrl are handed to the router.
     */
    public static class ListEntity {
        private String name;
        private String imgUrl;
        private String gotoUrl;
        private String code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
