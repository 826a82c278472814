/*
 * Gives typed access to EtSgdwlb records, inheriting all operations from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.EtSgdwlb;

public class EtSgdwlbDao extends BaseDao<EtSgdwlb> {

    public EtSgdwlbDao(Context context) {
        super(context);
    }
}
