/*
 * Carries a user id, a last sync date and three more strings, each set through its own setter.
 * There are no getters, so outside this class the values are only reached through serialization or
 * field reflection, which use the field names as they stand.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class QMWeekUserParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userid;

    private String lastSyncDate;

    private String zfl;

    private String networkidList;

    private String reviewList;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }

    public void setNetworkidList(String networkidList) {
        this.networkidList = networkidList;
    }

    public void setReviewList(String reviewList) {
        this.reviewList = reviewList;
    }

}
