/*
 * Gives typed access to EtHt records, inheriting all operations from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.EtHt;

public class EtHtDao extends BaseDao<EtHt> {

    public EtHtDao(Context context) {
        super(context);
    }
}
