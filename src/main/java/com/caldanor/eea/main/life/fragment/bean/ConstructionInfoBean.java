package com.caldanor.eea.main.life.fragment.bean;

import com.caldanor.eea.main.government.bean.HallDetailBean;

/**
 * 道路施工 (/life/buildList): one site with its id, name, start time and position. It is a
 * HallDetailBean because the map's info window reads its markers' objects as one.
 */
public class ConstructionInfoBean extends HallDetailBean {
    private String startTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
