/*
 * Gives typed access to EtYbLd records, inheriting all operations from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.EtYbLd;

public class EtYbLdDao extends BaseDao<EtYbLd> {

    public EtYbLdDao(Context context) {
        super(context);
    }
}
