/*
 * Provides ZtsRoomInfo storage plus one parameterless method that clears it.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZtsRoomInfo;

public class ZtsRoomInfoDao extends BaseDao<ZtsRoomInfo> {

    public ZtsRoomInfoDao(Context context) {
        super(context);
    }

    /**
     * Takes no user or data type and calls deleteAll, so every ZtsRoomInfo row is removed.
     */
    public void deleteByUserAndDatatype(){
        deleteAll();
    }

}
