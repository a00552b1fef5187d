/*
 * Maps a paged reply shared by two calls: the transactors saved for the user and their mailing
 * addresses. Both use the same item class, so an item filled from one call leaves the other call's
 * fields null. result holds totalCount, the size across all pages, and the items of this page.
 */
package com.caldanor.eea.main.user.fragment;

import com.caldanor.eea.base.bean.BaseBean;

import java.util.List;

/**
 * 办理人信息 (/app/getTransactorInfo) 与寄件地址 (/app/getCrjmailInfo) 的分页返回:
 * {"state":"1","result":{"totalCount":n,"items":[...]}}
 */
public class TransactorInfoBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Pages can be counted from it: 23 items at 10 per page need (23 + 9) / 10 = 3 pages, and
         * more remain while the items read so far are fewer than totalCount.
         */
        private int totalCount;
        /**
         * Stays null until set.
         */
        private List<ItemsBean> items;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }
    }

    /**
     * 一个办理人或一个寄件地址
     */
    public static class ItemsBean {
        /** 办理人的姓 */
        private String transactorFamily;
        /** 办理人的名 */
        private String transactorName;
        private String idCard;
        /** 收件人 */
        private String receivePeople;
        /** 收件地址: 省 */
        private String receiveP;
        /** 收件地址: 市 */
        private String receiveS;
        /** 收件地址: 区县及详细地址 */
        private String receiveA;
        private String receivePhone;

        /**
         * A full name is the family part followed by the given part, and either may be null for an
         * address item.
         */
        public String getTransactorFamily() {
            return transactorFamily;
        }

        public void setTransactorFamily(String transactorFamily) {
            this.transactorFamily = transactorFamily;
        }

        public String getTransactorName() {
            return transactorName;
        }

        public void setTransactorName(String transactorName) {
            this.transactorName = transactorName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getReceivePeople() {
            return receivePeople;
        }

        public void setReceivePeople(String receivePeople) {
            this.receivePeople = receivePeople;
        }

        /**
         * A full address joins receiveP, receiveS and receiveA in that order; none of the parts is
         * checked or filled in here.
         */
        public String getReceiveP() {
            return receiveP;
        }

        public void setReceiveP(String receiveP) {
            this.receiveP = receiveP;
        }

        public String getReceiveS() {
            return receiveS;
        }

        public void setReceiveS(String receiveS) {
            this.receiveS = receiveS;
        }

        public String getReceiveA() {
            return receiveA;
        }

        public void setReceiveA(String receiveA) {
            this.receiveA = receiveA;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public void setReceivePhone(String receivePhone) {
            this.receivePhone = receivePhone;
        }
    }
}
