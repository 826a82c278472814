/*
 * Binds room type rows to their dao and sets jsonKey "hxList"; it adds no queries of its own.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmRoomTypeDao;
import com.alrebex.roomacceptance.model.QmRoomType;

public class QmRoomTypeMgr extends BaseMgr<QmRoomType> {

    public QmRoomTypeMgr(Context context) {
        super(context);
        this.jsonKey = "hxList";
        this.dao = new QmRoomTypeDao(context);
    }
}
