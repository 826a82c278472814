/*
 * Binds the ZzZps113 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps113;

public class ZzZps113Dao extends BaseDao<ZzZps113> {

    public ZzZps113Dao(Context context) {
        super(context);
    }
}
