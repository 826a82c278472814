package com.alrebex.roomacceptance.ui.asidesupervision;

import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;

import java.util.List;

/**
 * Checks on the check items of an inspection lot.
 */
class InspectionChecker {

    /**
     * How many of the lot's check items have been submitted (isSubmit "1").
     */
    static int countSubmittedItems(List<CheckItemRecord> records) {
        int count = 0;
        if (records == null) {
            return count;
        }
        for (CheckItemRecord record : records) {
            InspectionDetailInfo valueInfo = record.getCheckItemValueInfo();
            if (valueInfo != null && "1".equals(valueInfo.getIsSubmit())) {
                count++;
            }
        }
        return count;
    }
}
