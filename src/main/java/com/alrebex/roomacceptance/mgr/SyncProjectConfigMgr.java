/*
 * Reads and saves SyncProjectConfig rows by delegating to a SyncProjectConfigDao. No jsonKey is
 * set here.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.SyncProjectConfigDao;
import com.alrebex.roomacceptance.model.SyncProjectConfig;

public class SyncProjectConfigMgr extends BaseMgr<SyncProjectConfig>{

    public SyncProjectConfigMgr(Context context) {
        super(context);
        dao = new SyncProjectConfigDao(context);
    }

    public SyncProjectConfig findByKeys(String... keyValues){
        // Column names and values alternate in keyValues.
        return dao.findByKeyValues(keyValues);
    }

    public boolean save(SyncProjectConfig item){
        // Returns the success flag that the dao's addOrUpdate reports.
        return dao.addOrUpdate(item);
    }
}
