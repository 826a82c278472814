/*
 * Binds the ZzZps95 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps95;

public class ZzZps95Dao extends BaseDao<ZzZps95> {

    public ZzZps95Dao(Context context) {
        super(context);
    }

}
