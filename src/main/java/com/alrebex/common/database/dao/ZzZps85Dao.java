/*
 * Binds the ZzZps85 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps85;

public class ZzZps85Dao extends BaseDao<ZzZps85> {

    public ZzZps85Dao(Context context) {
        super(context);
    }

}
