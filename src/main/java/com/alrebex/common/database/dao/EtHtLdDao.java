/*
 * Gives typed access to EtHtLd records, inheriting all operations from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.EtHtLd;

public class EtHtLdDao extends BaseDao<EtHtLd> {

    public EtHtLdDao(Context context) {
        super(context);
    }
}
