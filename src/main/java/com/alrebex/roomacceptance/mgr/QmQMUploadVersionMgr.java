/*
 * Binds QmQMUploadVersion rows to their dao; no jsonKey is set and no queries of its own are
 * added.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmQMUploadVersionDao;
import com.alrebex.roomacceptance.model.QmQMUploadVersion;

public class QmQMUploadVersionMgr extends BaseMgr<QmQMUploadVersion> {

    public QmQMUploadVersionMgr(Context context) {
        super(context);
        this.dao = new QmQMUploadVersionDao(context);
    }
}
