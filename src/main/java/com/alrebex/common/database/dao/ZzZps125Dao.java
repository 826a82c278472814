/*
 * Binds the ZzZps125 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps125;

public class ZzZps125Dao extends BaseDao<ZzZps125> {

    public ZzZps125Dao(Context context) {
        super(context);
    }
}
