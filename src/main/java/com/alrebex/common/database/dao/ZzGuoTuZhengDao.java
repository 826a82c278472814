/*
 * Binds the inherited BaseDao operations to ZzGuoTuZheng rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzGuoTuZheng;

public class ZzGuoTuZhengDao extends BaseDao<ZzGuoTuZheng> {

    public ZzGuoTuZhengDao(Context context) {
        super(context);
    }
}
