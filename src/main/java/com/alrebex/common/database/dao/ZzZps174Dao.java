/*
 * Binds the ZzZps174 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps174;

public class ZzZps174Dao extends BaseDao<ZzZps174> {

    public ZzZps174Dao(Context context) {
        super(context);
    }
}
