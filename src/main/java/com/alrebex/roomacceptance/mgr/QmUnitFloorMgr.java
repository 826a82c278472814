/*
 * Binds unit floor rows to their dao and sets jsonKey "lcZunitList", with no queries of its own.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmUnitFloorDao;
import com.alrebex.roomacceptance.model.QmUnitFloor;

public class QmUnitFloorMgr extends BaseMgr<QmUnitFloor> {
    public QmUnitFloorMgr(Context context) {
        super(context);
        this.jsonKey = "lcZunitList";
        this.dao = new QmUnitFloorDao(context);
    }
}
