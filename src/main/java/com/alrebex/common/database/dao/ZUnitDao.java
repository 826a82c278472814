/*
 * Provides ZUnit storage through BaseDao, with no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZUnit;

public class ZUnitDao extends BaseDao<ZUnit> {

    public ZUnitDao(Context context) {
        super(context);
    }
}
