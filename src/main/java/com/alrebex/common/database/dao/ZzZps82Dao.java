/*
 * Binds the ZzZps82 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps82;

public class ZzZps82Dao extends BaseDao<ZzZps82> {

    public ZzZps82Dao(Context context) {
        super(context);
    }

}
