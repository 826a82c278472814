/*
 * Manager for RoomRectifyConfig records that connects BaseMgr to a RoomRectifyConfigDao under the
 * JSON key "data"; it adds no queries of its own.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.RoomRectifyConfigDao;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.RoomRectifyConfig;

public class RoomRectifyConfigMgr extends BaseMgr<RoomRectifyConfig> {

    public RoomRectifyConfigMgr(Context context) {
        super(context);

        jsonKey = "data";
        dao = new RoomRectifyConfigDao(context);
    }

}
