/*
 * Binds the ZzZps128 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps128;

public class ZzZps128Dao extends BaseDao<ZzZps128> {

    public ZzZps128Dao(Context context) {
        super(context);
    }
}
