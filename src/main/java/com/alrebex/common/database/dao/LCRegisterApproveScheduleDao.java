/*
 * Gives typed access to LCRegisterApproveSchedule records, inheriting every operation from
 * BaseDao, adding nothing of its own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.LCRegisterApproveSchedule;

public class LCRegisterApproveScheduleDao extends BaseDao<LCRegisterApproveSchedule> {

    public LCRegisterApproveScheduleDao(Context context) {
        super(context);
    }
}
