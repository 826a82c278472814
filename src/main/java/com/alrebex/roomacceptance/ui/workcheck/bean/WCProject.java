package com.alrebex.roomacceptance.ui.workcheck.bean;

import java.io.Serializable;

/**
 * A project the user may filter the work-check lists by, as the project select call returns it:
 * its number, its name and the number of the region (code point) it belongs to.
 */
public class WCProject implements Serializable {

    private String projectNo;
    private String projectName;
    private String regionalNo;

    public String getProjectNo() {
        return projectNo;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getRegionalNo() {
        return regionalNo;
    }
}
