package com.caldanor.eea.main.government.bean;

import java.util.List;

/**
 * 区域列表: the open areas and the closed ones, the same shape as CityBean.
 */
public class AreaBean {
    private List<CloseEntity> open;
    private List<CloseEntity> close;

    public List<CloseEntity> getOpen() {
        return open;
    }

    public void setOpen(List<CloseEntity> open) {
        this.open = open;
    }

    public List<CloseEntity> getClose() {
        return close;
    }

    public void setClose(List<CloseEntity> close) {
        this.close = close;
    }

    /**
     * One area: its name, code and disable (0 = selectable, 1 = not yet open).
     */
    public static class CloseEntity {
        private String name;
        private String code;
        private int disable;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getDisable() {
            return disable;
        }

        public void setDisable(int disable) {
            this.disable = disable;
        }

    }
}
