/*
 * Pairs an InspectionDetailInfo value with a CheckItemInfo; each getter creates an empty instance
 * on first access when its field is null, so callers never receive null.
 */
package com.alrebex.roomacceptance.model.asidesupervision;

import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;

import java.io.Serializable;

public class CheckItemRecord implements Serializable {
    private InspectionDetailInfo checkItemValueInfo;

    private CheckItemInfo checkItemInfo;

    public InspectionDetailInfo getCheckItemValueInfo() {
        if (checkItemValueInfo == null) {
            checkItemValueInfo = new InspectionDetailInfo();
        }
        return checkItemValueInfo;
    }

    /**
     * Passing null is allowed; the next getCheckItemValueInfo call replaces it with a fresh empty
     * object.
     */
    public void setCheckItemValueInfo(InspectionDetailInfo checkItemValueInfo) {
        this.checkItemValueInfo = checkItemValueInfo;
    }

    public CheckItemInfo getCheckItemInfo() {
        if (checkItemInfo == null) {
            checkItemInfo = new CheckItemInfo();
        }
        return checkItemInfo;
    }

    public void setCheckItemInfo(CheckItemInfo checkItemInfo) {
        this.checkItemInfo = checkItemInfo;
    }
}
