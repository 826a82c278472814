/*
 * Binds the ZzZps173 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps173;

public class ZzZps173Dao extends BaseDao<ZzZps173> {

    public ZzZps173Dao(Context context) {
        super(context);
    }
}
