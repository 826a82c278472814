/*
 * Reads stored QmFloor records; findByLcNo returns the record whose zlcNo matches, as the dao's
 * findByKeyValues selects it.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmFloorDao;
import com.alrebex.roomacceptance.model.QmFloor;

public class QmFloorMgr extends BaseMgr<QmFloor> {

    public QmFloorMgr(Context context) {
        super(context);
        jsonKey = "lcList";
        dao = new QmFloorDao(context);
    }



    public QmFloor findByLcNo(String zlcNo) {
        return dao.findByKeyValues("zlcNo", zlcNo);
    }
}
