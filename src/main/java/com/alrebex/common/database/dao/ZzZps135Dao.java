/*
 * Binds the ZzZps135 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps135;

public class ZzZps135Dao extends BaseDao<ZzZps135> {

    public ZzZps135Dao(Context context) {
        super(context);
    }
}
