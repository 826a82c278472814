/*
 * Plain manager for OneProjectUnitCheckListLog rows: it only binds the matching dao and adds no
 * methods of its own.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.OneProjectUnitCheckListLogDao;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckListLog;

public class OneProjectUnitCheckListLogMgr extends BaseMgr<OneProjectUnitCheckListLog>{
    public OneProjectUnitCheckListLogMgr(Context context) {
        super(context);
        dao = new OneProjectUnitCheckListLogDao(context);
    }
}
