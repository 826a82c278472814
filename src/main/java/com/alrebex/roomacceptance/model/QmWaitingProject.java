/*
 * Holds one project row for display: company and project code and name, plus a count of checked
 * items and a count of unchecked items. It is a plain Serializable class with no database mapping,
 * filled through its constructors or setters.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class QmWaitingProject implements Serializable{

    private String companyCode;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    private String companyName;
    private String projectCode;
    private String projectName;
    private int checkedCount;

    public QmWaitingProject() {
    }

    /**
     * Leaves companyCode and companyName null.
     */
    public QmWaitingProject(String projectCode, String projectName, int checkedCount, int
            uncheckCount) {
        this.projectCode = projectCode;
        this.projectName = projectName;
        this.checkedCount = checkedCount;
        this.uncheckCount = uncheckCount;
    }

    /**
     * Sets all six fields, company details included.
     */
    public QmWaitingProject(String companyCode, String companyName, String projectCode, String projectName, int checkedCount, int uncheckCount) {
        this.companyCode = companyCode;
        this.companyName = companyName;
        this.projectCode = projectCode;
        this.projectName = projectName;
        this.checkedCount = checkedCount;
        this.uncheckCount = uncheckCount;

    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public int getUncheckCount() {
        return uncheckCount;
    }

    public void setUncheckCount(int uncheckCount) {
        this.uncheckCount = uncheckCount;
    }

    /**
     * Declared after the methods, but like every field it is set before any constructor body runs.
     */
    private int uncheckCount;

    @Override
    public String toString() {
        // Leaves out companyCode and companyName.
        return "QmWaitingProject{" +
                "projectCode='" + projectCode + '\'' +
                ", projectName='" + projectName + '\'' +
                ", checkedCount=" + checkedCount +
                ", uncheckCount=" + uncheckCount +
                '}';
    }
}
