/*
 * Provides SupervisionInfo storage through BaseDao and declares no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.SupervisionInfo;

public class SupervisionInfoDao extends BaseDao<SupervisionInfo> {

    public SupervisionInfoDao(Context context) {
        super(context);
    }


}
