/*
 * Gives typed access to EtYbHt records, inheriting all operations from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.EtYbHt;

public class EtYbHtDao extends BaseDao<EtYbHt> {

    public EtYbHtDao(Context context) {
        super(context);
    }
}
