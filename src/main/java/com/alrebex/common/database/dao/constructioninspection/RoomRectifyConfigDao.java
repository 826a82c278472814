/*
 * Gives RoomRectifyConfig records, the room rectification settings, the inherited BaseDao data
 * operations; the constructor only forwards the Context.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.RoomRectifyConfig;

/**
 * 房间整改配置
 */
public class RoomRectifyConfigDao extends BaseDao<RoomRectifyConfig> {
    public RoomRectifyConfigDao(Context c) {
        super(c);
    }
}
