package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class QmSyncResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List projectCode;

    private String errorMsg;

    private String projectName;

    public QmSyncResult() {
    }

    public List getProjectCode() {
        return projectCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

}
