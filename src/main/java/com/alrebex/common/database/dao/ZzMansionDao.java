/*
 * Binds the inherited BaseDao operations to ZzMansion rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzMansion;

public class ZzMansionDao extends BaseDao<ZzMansion> {

    public ZzMansionDao(Context context) {
        super(context);
    }
}
