/*
 * Gives typed access to LocalAccessoryInfo records, inheriting every operation from BaseDao
 * without additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.LocalAccessoryInfo;

public class LocalAccessoryInfoDao extends BaseDao<LocalAccessoryInfo> {

    public LocalAccessoryInfoDao(Context context) {
        super(context);
    }
}
