/*
 * Carries a project code and a type together as one payload object; the two-argument constructor
 * sets both, and with no setters they stay fixed afterwards.
 */
package com.alrebex.roomacceptance.model.eventbuspojo;

import java.io.Serializable;

public class EventIPMonthStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private String projectCode;

    private String type;

    /**
     * Leaves both fields null.
     */
    public EventIPMonthStatus() {
    }

    public EventIPMonthStatus(String projectCode, String type) {
        this.projectCode = projectCode;
        this.type = type;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getType() {
        return type;
    }

}
