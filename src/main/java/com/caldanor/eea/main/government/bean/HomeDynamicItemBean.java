/*
 * Describes one module: title, title colour, image URL, type, and a list of HomeValue entries, the
 * same element type that HomeSingleListViewAdapter.setData takes.
 */
package com.caldanor.eea.main.government.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeDynamicItemBean {
    private String moduleTitleColor;
    private String moduleTitle;
    private String moduleImgUrl;
    private String moduleType;
    /**
     * Starts as an empty list, so getValue is non-null unless setValue is given null. setValue
     * keeps the caller's list by reference.
     */
    private List<HomeValue> value=new ArrayList<>();

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public String getModuleImgUrl() {
        return moduleImgUrl;
    }

    public void setModuleImgUrl(String moduleImgUrl) {
        this.moduleImgUrl = moduleImgUrl;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleTitleColor() {
        return moduleTitleColor;
    }

    public void setModuleTitleColor(String moduleTitleColor) {
        this.moduleTitleColor = moduleTitleColor;
    }

    public List<HomeValue> getValue() {
        return value;
    }

    public void setValue(List<HomeValue> value) {
        this.value = value;
    }
}
