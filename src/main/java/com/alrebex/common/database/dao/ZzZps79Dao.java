/*
 * Binds the ZzZps79 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps79;

public class ZzZps79Dao extends BaseDao<ZzZps79> {

    public ZzZps79Dao(Context context) {
        super(context);
    }
}
