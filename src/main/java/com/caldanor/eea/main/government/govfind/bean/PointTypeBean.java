/*
 * One filter option with two string fields and no logic; which field carries the label depends on
 * the list the option came from.
 */
package com.caldanor.eea.main.government.govfind.bean;

/**
 * 筛选项: 网点类型 (/hall/queryPointType, netpointType) 或办公时间 (/dict/getList, content)
 */
public class PointTypeBean {
    private String netpointType;
    private String content;

    public String getNetpointType() {
        return netpointType;
    }

    public void setNetpointType(String netpointType) {
        this.netpointType = netpointType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
