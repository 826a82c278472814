/*
 * Carries one approval step: the approver's name, sequence and node-type texts, a time and a
 * description, all as strings with getters only.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class CommonApproveDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String approveUserName;

    private String approveSequenceText;

    private String nodeTypeText;

    /**
     * approveTime stays a String; it is not parsed into a date here.
     */
    private String approveTime;

    private String description;

    public String getApproveUserName() {
        return approveUserName;
    }

    public String getApproveSequenceText() {
        return approveSequenceText;
    }

    public String getNodeTypeText() {
        return nodeTypeText;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public String getDescription() {
        return description;
    }

}
