/*
 * Reads RoomStatus rows through a RoomStatusDao; RoomMgr uses it both to attach a status to each
 * room and as the source of its zfjNo subqueries.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.RoomStatusDao;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.RoomStatus;

public class RoomStatusMgr extends BaseMgr<RoomStatus> {


    public RoomStatusMgr(Context context) {
        super(context);

        dao = new RoomStatusDao(context);
        jsonKey = "data";
    }

    /**
     * Returns the single row whose zfjNo matches fjNo.
     */
    public RoomStatus findStatusByFjNo(String fjNo) {
        return dao.findByKeyValues("zfjNo", fjNo);
    }

}
