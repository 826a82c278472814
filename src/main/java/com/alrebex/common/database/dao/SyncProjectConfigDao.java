/*
 * Provides SyncProjectConfig storage through BaseDao and declares no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.SyncProjectConfig;

public class SyncProjectConfigDao extends BaseDao<SyncProjectConfig> {

    public SyncProjectConfigDao(Context context) {
        super(context);
    }

}
