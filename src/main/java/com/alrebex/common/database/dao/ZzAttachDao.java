/*
 * Provides ZzAttach storage through BaseDao, with no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzAttach;

public class ZzAttachDao extends BaseDao<ZzAttach> {

    public ZzAttachDao(Context context) {
        super(context);
    }
}
