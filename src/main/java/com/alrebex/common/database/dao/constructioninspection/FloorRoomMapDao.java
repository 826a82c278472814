/*
 * Gives FloorRoomMap records, which link rooms to floor maps, the inherited BaseDao data
 * operations, with a constructor that only forwards the Context.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.FloorRoomMap;

/**
 * 房间和楼层地图关联实体Dao
 */

public class FloorRoomMapDao extends BaseDao<FloorRoomMap> {

    public FloorRoomMapDao(Context context) {
        super(context);
    }

}
