/*
 * Gives typed access to HtInfo records, inheriting all operations from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HtInfo;

public class HtDao extends BaseDao<HtInfo> {

    public HtDao(Context context) {
        super(context);
    }
}
