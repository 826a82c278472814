/*
 * Gives typed access to DwFdInfo records, inheriting all operations from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.DwFdInfo;

public class DwFdInfoDao extends BaseDao<DwFdInfo> {

    public DwFdInfoDao(Context context) {
        super(context);
    }
}
