/*
 * Maps the list of exit-entry applications and bookings with their progress. The outer bean holds
 * only the list; each entry is Serializable on its own, while GrogressBean itself is not.
 */
package com.caldanor.eea.main.user.fragment;

import com.caldanor.eea.base.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 出入境办理进度列表: /gov/getActivityProgress 的返回 {"state":"1","result":[...]}
 */
public class GrogressBean extends BaseBean {

    /**
     * The element type is the nested class called result, not this field, which merely shares its
     * name.
     */
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    /**
     * 一条申请或预约; 作为 "bean" 传给进度详情页
     */
    public static class result implements Serializable {
        /**
         * Fixed at 1 so a serialized entry reads back after fields are added.
         */
        private static final long serialVersionUID = 1L;

        /** 受理编号 */
        private String taskCode;
        /** 申请人姓名 */
        private String name;
        /** 申请人身份证号 */
        private String idCard;
        /** 证件或业务名称 */
        private String codeName;
        /** "1" 证件申请, "2" 双向速递 */
        private String type;
        /** 预约日期 yyyyMMdd */
        private String acceptDay;
        /** 预约时段 */
        private String acceptStartToEndTime;
        /** 预约大厅 */
        private String hallName;
        /** 办理状态 */
        private String applyStatus;

        public String getTaskCode() {
            return taskCode;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The full ID number travels with the entry, including inside any serialized copy.
         */
        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getCodeName() {
            return codeName;
        }

        public void setCodeName(String codeName) {
            this.codeName = codeName;
        }

        /**
         * Only "1" and "2" have meanings; any other value matches neither, so a two-way check
         * needs a fallback.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Eight digits, year then month then day: substring(0,4), (4,6) and (6,8) split it, and a
         * shorter or empty value makes substring throw StringIndexOutOfBoundsException.
         */
        public String getAcceptDay() {
            return acceptDay;
        }

        public void setAcceptDay(String acceptDay) {
            this.acceptDay = acceptDay;
        }

        public String getAcceptStartToEndTime() {
            return acceptStartToEndTime;
        }

        public void setAcceptStartToEndTime(String acceptStartToEndTime) {
            this.acceptStartToEndTime = acceptStartToEndTime;
        }

        public String getHallName() {
            return hallName;
        }

        public void setHallName(String hallName) {
            this.hallName = hallName;
        }

        public String getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(String applyStatus) {
            this.applyStatus = applyStatus;
        }
    }
}
