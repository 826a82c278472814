/*
 * Provides ZLCheckUnitPathHistory storage. Its addOrUpdate override passes the record to BaseDao
 * and returns that result unchanged.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZLCheckUnitPathHistory;

public class ZLCheckUnitPathHistoryDao extends BaseDao<ZLCheckUnitPathHistory> {

    public ZLCheckUnitPathHistoryDao(Context context) {
        super(context);
    }

    @Override
    public boolean addOrUpdate(ZLCheckUnitPathHistory zl) {
        return super.addOrUpdate(zl);
    }
}
