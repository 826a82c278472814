package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class QmSgptProblemUploadData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String checkDate;

    public QmSgptProblemUploadData() {
    }

    public String getCheckDate() {
        return checkDate;
    }

}
