/*
 * Binds QmuploadVersion rows to their dao, with no jsonKey and no queries of its own.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmuploadVersionDao;
import com.alrebex.roomacceptance.model.QmuploadVersion;

public class QmuploadVersionMgr extends BaseMgr<QmuploadVersion> {

    public QmuploadVersionMgr(Context context) {
        super(context);
        this.dao = new QmuploadVersionDao(context);
    }
}
