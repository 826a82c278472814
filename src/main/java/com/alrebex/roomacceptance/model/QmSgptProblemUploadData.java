package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class QmSgptProblemUploadData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sourceId;

    private String status;

    private String remark;

    private String checkDate;

    public String getCheckDate() {
        return checkDate;
    }

    public QmSgptProblemUploadData() {
    }

    /**
     * The upload form of a review detail: which problem (sourceId), its status, the check date and
     * the remark (the reason it was sent back).
     */
    public QmSgptProblemUploadData(QmReViewDetail detail) {
        this.sourceId = detail.getSourceId();
        this.status = detail.getStatus();
        this.checkDate = detail.getCheckDate();
        this.remark = detail.getReturnMsg();
    }

}
