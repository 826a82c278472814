/*
 * Binds the ZzZps175 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps175;

public class ZzZps175Dao extends BaseDao<ZzZps175> {

    public ZzZps175Dao(Context context) {
        super(context);
    }
}
