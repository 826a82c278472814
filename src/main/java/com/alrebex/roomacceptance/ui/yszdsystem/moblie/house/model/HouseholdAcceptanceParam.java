package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import java.util.List;

/**
 * Body of a household acceptance application (new or resubmitted after a return): company,
 * project, the applied units with their rooms, the applicant, the contract batch date and the
 * chosen approvers as JSON. id is set only when an existing record is resubmitted.
 */
public class HouseholdAcceptanceParam {
    private String id;
    private String companyId;
    private String companyName;
    private String companyNo;
    private String projectId;
    private String projectNo;
    private String projectName;
    private List<UnitParam> unitParams;
    private String userId;
    private String userName;
    private String contractDate;
    private String departmentJson;

    public void setId(String id) {
        this.id = id;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setUnitParams(List<UnitParam> unitParams) {
        this.unitParams = unitParams;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setContractDate(String contractDate) {
        this.contractDate = contractDate;
    }

    public void setDepartmentJson(String departmentJson) {
        this.departmentJson = departmentJson;
    }
}
