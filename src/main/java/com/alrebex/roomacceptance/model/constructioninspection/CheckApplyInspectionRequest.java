/*
 * Groups several CheckApplyInspectionRequestParameter entries so that one submit-for-acceptance
 * request can carry many forms; the list stays null until it is set.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

import java.util.List;

/**
 *
 * Description:建筑工人_施工任务_施工跟进_提交验收
 */
public class CheckApplyInspectionRequest {

    private List<CheckApplyInspectionRequestParameter> checkInspectParamList;

    public List<CheckApplyInspectionRequestParameter> getCheckInspectParamList() {
        return checkInspectParamList;
    }

    public void setCheckInspectParamList(List<CheckApplyInspectionRequestParameter> checkInspectParamList) {
        this.checkInspectParamList = checkInspectParamList;
    }
}
