/*
 * Provides ZzLog storage through BaseDao, with no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzLog;

public class ZzLogDao extends BaseDao<ZzLog> {

    public ZzLogDao(Context context) {
        super(context);
    }
}
