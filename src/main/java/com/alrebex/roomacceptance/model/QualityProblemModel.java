/*
 * Holds one step of a problem's progress display: a progress status and a current status, both
 * enum types nested in QualitySubWayView, along with two text labels. The constructor sets all
 * four values, and each one can be changed later through its setter.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.wiget.QualitySubWayView;

public class QualityProblemModel {

    private QualitySubWayView.ProgressStatus progressStatus;
    private QualitySubWayView.CurrentStatus currentStatus;
    private String statusContent;
    private String progressContent;

    /**
     * The first parameter, named status, goes to progressStatus and not to currentStatus, so
     * callers must pass the progress status first and the current status second.
     */
    public QualityProblemModel(QualitySubWayView.ProgressStatus status, QualitySubWayView.CurrentStatus currentStatus,
                               String statusContent,String progressContent) {
        this.progressStatus = status;
        this.currentStatus = currentStatus;
        this.statusContent = statusContent;
        this.progressContent = progressContent;
    }

    public QualitySubWayView.ProgressStatus getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(QualitySubWayView.ProgressStatus progressStatus) {
        this.progressStatus = progressStatus;
    }

    public QualitySubWayView.CurrentStatus getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(QualitySubWayView.CurrentStatus currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getStatusContent() {
        return statusContent;
    }

    public void setStatusContent(String statusContent) {
        this.statusContent = statusContent;
    }

    public String getProgressContent() {
        return progressContent;
    }

    public void setProgressContent(String progressContent) {
        this.progressContent = progressContent;
    }
}
