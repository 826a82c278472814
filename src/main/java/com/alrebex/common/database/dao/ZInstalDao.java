/*
 * Provides ZInstal storage through BaseDao, with no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZInstal;

public class ZInstalDao extends BaseDao<ZInstal> {

    public ZInstalDao(Context context) {
        super(context);
    }
}
