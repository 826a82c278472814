/*
 * Provides SgdwLb storage through BaseDao, with no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.SgdwLb;

public class SgdwLbDao extends BaseDao<SgdwLb> {

    public SgdwLbDao(Context context) {
        super(context);
    }
}
