/*
 * Binds the ZzZps87 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps87;

public class ZzZps87Dao extends BaseDao<ZzZps87> {

    public ZzZps87Dao(Context context) {
        super(context);
    }
}
