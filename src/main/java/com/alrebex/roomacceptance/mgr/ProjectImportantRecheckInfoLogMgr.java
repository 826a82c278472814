/*
 * Gives recheck log records the base class's persistence by attaching their DAO. It sets no JSON
 * key and adds no queries of its own.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ProjectImportantRecheckInfoLogDao;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfoLog;

public class ProjectImportantRecheckInfoLogMgr extends BaseMgr<ProjectImportantRecheckInfoLog> {
    public ProjectImportantRecheckInfoLogMgr(Context context) {
        super(context);
        this.dao = new ProjectImportantRecheckInfoLogDao(context);
    }
}
