/*
 * Gives typed access to InspectionInfo records, inheriting every operation from BaseDao without
 * additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.InspectionInfo;

public class InspectionInfoDao extends BaseDao<InspectionInfo> {

    public InspectionInfoDao(Context context) {
        super(context);
    }
}
