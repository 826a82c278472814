/*
 * Gives typed access to InspectionDetailInfo records, inheriting every operation from BaseDao
 * without additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.InspectionDetailInfo;

public class InspectionDetailDao extends BaseDao<InspectionDetailInfo> {

    public InspectionDetailDao(Context context) {
        super(context);
    }
}
