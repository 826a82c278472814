/*
 * Gives typed access to CheckPointInfo records, inheriting every operation from BaseDao without
 * additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CheckPointInfo;

public class CheckPointInfoDao extends BaseDao<CheckPointInfo> {

    public CheckPointInfoDao(Context context) {
        super(context);
    }
}
