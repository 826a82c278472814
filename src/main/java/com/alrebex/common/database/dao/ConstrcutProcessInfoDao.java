/*
 * Gives typed access to ConstructProcessInfo records, inheriting every operation from BaseDao
 * without additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ConstructProcessInfo;

public class ConstrcutProcessInfoDao extends BaseDao<ConstructProcessInfo> {

    public ConstrcutProcessInfoDao(Context context) {
        super(context);
    }
}
