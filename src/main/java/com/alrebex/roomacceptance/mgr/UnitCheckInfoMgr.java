/*
 * Binds UnitCheckInfo records to a UnitCheckInfoDao; everything else is inherited, and no jsonKey
 * is set.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.UnitCheckInfoDao;
import com.alrebex.roomacceptance.model.UnitCheckInfo;

public class UnitCheckInfoMgr extends BaseMgr<UnitCheckInfo>{

    public UnitCheckInfoMgr(Context context) {
        super(context);
        dao = new UnitCheckInfoDao(context);
    }
}
