/*
 * Binds the generic BaseMgr persistence operations to OneProjectUnitCheckPointsListLog records by
 * installing a OneProjectUnitCheckPointsListLogDao built from the given context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.OneProjectUnitCheckPointsListLogDao;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsListLog;

public class OneProjectUnitCheckPointsListLogMgr extends BaseMgr<OneProjectUnitCheckPointsListLog> {
    public OneProjectUnitCheckPointsListLogMgr(Context context) {
    	super(context);
    	dao = new OneProjectUnitCheckPointsListLogDao(context);
    }
}
