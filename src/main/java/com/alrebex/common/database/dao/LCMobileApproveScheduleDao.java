/*
 * Gives typed access to LCMobileApproveSchedule records, inheriting every operation from BaseDao
 * without additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.LCMobileApproveSchedule;

public class LCMobileApproveScheduleDao extends BaseDao<LCMobileApproveSchedule> {

    public LCMobileApproveScheduleDao(Context context) {
        super(context);
    }
}
