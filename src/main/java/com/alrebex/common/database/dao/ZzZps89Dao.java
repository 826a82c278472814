/*
 * Binds the ZzZps89 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps89;

public class ZzZps89Dao extends BaseDao<ZzZps89> {
    public ZzZps89Dao(Context context) {
        super(context);
    }
}
