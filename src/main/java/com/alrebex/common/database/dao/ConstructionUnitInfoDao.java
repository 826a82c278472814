/*
 * Gives typed access to ConstructionUnitInfo records, inheriting every operation from BaseDao
 * without additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ConstructionUnitInfo;

public class ConstructionUnitInfoDao extends BaseDao<ConstructionUnitInfo> {

    public ConstructionUnitInfoDao(Context context) {
        super(context);
    }
}
