/*
 * Binds the ZzZps84 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps84;

public class ZzZps84Dao extends BaseDao<ZzZps84> {

    public ZzZps84Dao(Context context) {
        super(context);
    }
}
