/*
 * Holds one progress record: a receive number, an item name, legal and limit times as strings, and
 * a list of COURSELISTBean steps. GovProgressAdapter reads every field except RECEIVE_NUMBER.
 */
package com.caldanor.eea.main.government.bean;

import java.util.List;

public class GovProgressBean {

    private String RECEIVE_NUMBER;
    private String ITEM_NAME;
    private String LAW_TIME;
    private String TIME_LIMIT;
    /**
     * No default value, so this stays null until setCOURSELIST runs. GovProgressAdapter.getView
     * needs it set before it binds the row.
     */
    private List<COURSELISTBean> COURSELIST;

    public String getTIME_LIMIT() {
        return TIME_LIMIT;
    }

    public void setTIME_LIMIT(String TIME_LIMIT) {
        this.TIME_LIMIT = TIME_LIMIT;
    }

    public String getRECEIVE_NUMBER() {
        return RECEIVE_NUMBER;
    }

    public void setRECEIVE_NUMBER(String RECEIVE_NUMBER) {
        this.RECEIVE_NUMBER = RECEIVE_NUMBER;
    }

    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String ITEM_NAME) {
        this.ITEM_NAME = ITEM_NAME;
    }

    public String getLAW_TIME() {
        return LAW_TIME;
    }

    public void setLAW_TIME(String LAW_TIME) {
        this.LAW_TIME = LAW_TIME;
    }

    public List<COURSELISTBean> getCOURSELIST() {
        return COURSELIST;
    }

    public void setCOURSELIST(List<COURSELISTBean> COURSELIST) {
        this.COURSELIST = COURSELIST;
    }

    /**
     * One step of the record. Each step becomes one child row in GovProgressAdapter, showing node
     * name, user name and send time.
     */
    public static class COURSELISTBean {

        private String USER_NAME;
        private String CURRENT_NODE_NAME;
        private String SEND_TIME;

        public String getSEND_TIME() {
            return SEND_TIME;
        }

        public void setSEND_TIME(String SEND_TIME) {
            this.SEND_TIME = SEND_TIME;
        }

        public String getUSER_NAME() {
            return USER_NAME;
        }

        public void setUSER_NAME(String USER_NAME) {
            this.USER_NAME = USER_NAME;
        }

        public String getCURRENT_NODE_NAME() {
            return CURRENT_NODE_NAME;
        }

        public void setCURRENT_NODE_NAME(String CURRENT_NODE_NAME) {
            this.CURRENT_NODE_NAME = CURRENT_NODE_NAME;
        }
    }
}
