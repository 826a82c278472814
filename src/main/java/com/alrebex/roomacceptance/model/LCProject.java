/*
 * Plain holder for one project choice, pairing a project number with its display name. Both String
 * fields are set and read only through the accessors.
 */
package com.alrebex.roomacceptance.model;

/**
 * 提交项目下拉列表
 */
public class LCProject {
    private String zprojNo;
    private String zprojName;

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZprojName() {
        return zprojName;
    }

    public void setZprojName(String zprojName) {
        this.zprojName = zprojName;
    }
}
