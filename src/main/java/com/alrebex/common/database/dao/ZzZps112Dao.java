/*
 * Binds the ZzZps112 model to the inherited BaseDao operations, forwarding only the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzZps112;

public class ZzZps112Dao extends BaseDao<ZzZps112> {

    public ZzZps112Dao(Context context) {
        super(context);
    }
}
