/*
 * Holds the texts of one time line row and has no logic of its own. viewType starts as MID and
 * showApproveText as false, so only the first and last rows and any row whose remark is wanted
 * need those setters.
 */
package com.alrebex.roomacceptance.ui.development.model;

/**
 * One step of a certificate's time line: who (role and operator) did what and when, with the
 * approval remark; the view type tells the first, middle and last rows apart.
 */
public class TimeLineItem {

    /**
     * Covers the first row, any middle row and the last row; a list with a single row still has to
     * pick one of these.
     */
    public enum ViewType {
        HEADER, MID, FOOTER
    }

    private ViewType viewType = ViewType.MID;
    /**
     * Stored as ready text, with no date parsing or formatting here.
     */
    private String time;
    private String operator;
    private String role;
    private String progressText;
    private String approveText;
    /**
     * Kept apart from approveText, so a row can carry a remark while this flag stays false.
     */
    private boolean showApproveText;

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public String getApproveText() {
        return approveText;
    }

    public void setApproveText(String approveText) {
        this.approveText = approveText;
    }

    public boolean isShowApproveText() {
        return showApproveText;
    }

    public void setShowApproveText(boolean showApproveText) {
        this.showApproveText = showApproveText;
    }
}
