/*
 * Provides ZzUnit storage through BaseDao, with no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzUnit;

public class ZzUnitDao extends BaseDao<ZzUnit> {

    public ZzUnitDao(Context context) {
        super(context);
    }
}
