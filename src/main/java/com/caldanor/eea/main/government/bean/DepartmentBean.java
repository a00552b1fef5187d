package com.caldanor.eea.main.government.bean;

/**
 * A department that consultations and complaints are addressed to (/department/getList).
 */
public class DepartmentBean {
    private String departmentId;
    private String name;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
