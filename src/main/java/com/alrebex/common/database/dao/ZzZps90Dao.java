/*
 * Binds the ZzZps90 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps90;

public class ZzZps90Dao extends BaseDao<ZzZps90> {

    public ZzZps90Dao(Context context) {
        super(context);
    }

}
