/*
 * Provides ZMansion storage through BaseDao, with no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZMansion;

public class ZMansionDao extends BaseDao<ZMansion> {

    public ZMansionDao(Context context) {
        super(context);
    }
}
