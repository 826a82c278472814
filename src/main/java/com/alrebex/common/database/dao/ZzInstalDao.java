/*
 * Provides ZzInstal storage through BaseDao, with no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzInstal;

public class ZzInstalDao extends BaseDao<ZzInstal> {

    public ZzInstalDao(Context context) {
        super(context);
    }
}
