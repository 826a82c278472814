/*
 * Plain holder of a project's code and name, exposed as projectCode and projectName over the
 * fields zprojNo and zprojName.
 */
package com.alrebex.sdk.camera.model;

public class ProjectInfo {

    private String zprojNo;

    private String zprojName;

    public ProjectInfo() {
    }

    public ProjectInfo(String zprojNo, String zprojName) {
        this.zprojNo = zprojNo;
        this.zprojName = zprojName;
    }

    public String getProjectCode() {
        return zprojNo;
    }

    public void setProjectCode(String projectCode) {
        this.zprojNo = projectCode;
    }

    public String getProjectName() {
        return zprojName;
    }

    public void setProjectName(String projectName) {
        this.zprojName = projectName;
    }

    @Override
    public String toString() {
        // Labels the values with the accessor names rather than the field names, and prints null
        // for an unset field.
        return "ProjectInfo{" +
                "projectCode='" + zprojNo + '\'' +
                ", projectName='" + zprojName + '\'' +
                '}';
    }
}
