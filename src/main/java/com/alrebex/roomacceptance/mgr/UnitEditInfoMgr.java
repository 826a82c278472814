/*
 * Binds UnitEditInfo records to a UnitEditInfoDao; everything else is inherited, and no jsonKey is
 * set.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.UnitEditInfoDao;
import com.alrebex.roomacceptance.model.UnitEditInfo;

public class UnitEditInfoMgr extends BaseMgr<UnitEditInfo> {

    public UnitEditInfoMgr(Context context) {
        super(context);
        dao = new UnitEditInfoDao(context);
    }
}
