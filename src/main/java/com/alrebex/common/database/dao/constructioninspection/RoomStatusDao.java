/*
 * Gives RoomStatus records the inherited BaseDao data operations; the constructor only forwards
 * the Android Context.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.RoomStatus;

/**
 * 房间状态表
 */
public class RoomStatusDao extends BaseDao<RoomStatus> {
    public RoomStatusDao(Context c) {
        super(c);
    }
}
