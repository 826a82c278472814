package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class QmSyncResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private String url;

    private String syncName;

    private String projectCode;

    private String errorMsg;

    private String projectName;

    public String getProjectCode() {
        return projectCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public QmSyncResult() {
    }

    /**
     * The outcome of one sync request: whether it succeeded, the message, the address asked, what was
     * synced, and the project codes and project name it was for.
     */
    public QmSyncResult(boolean success, String errorMsg, String url, String syncName, String projectCode,
                        String projectName) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.url = url;
        this.syncName = syncName;
        this.projectCode = projectCode;
        this.projectName = projectName;
    }

}
