/*
 * Gives typed access to ConstructionInfo records, inheriting every operation from BaseDao without
 * additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ConstructionInfo;

public class ConstructionInfoDao extends BaseDao<ConstructionInfo> {

    public ConstructionInfoDao(Context context) {
        super(context);
    }
}
