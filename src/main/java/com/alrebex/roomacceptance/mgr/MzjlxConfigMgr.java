/*
 * Singleton BaseMgr for IPMzjlxConfig rows that adds no queries of its own; it only sets jsonKey,
 * leaving storage and parsing to BaseMgr.
 */
package com.alrebex.roomacceptance.mgr;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPMzjlxConfig;

public class MzjlxConfigMgr extends BaseMgr<IPMzjlxConfig> {

    private static MzjlxConfigMgr instance;

    public static MzjlxConfigMgr getInstance() {
        if (instance == null) {
            instance = new MzjlxConfigMgr();
        }
        return instance;
    }

    public MzjlxConfigMgr() {
        super(BaseApplication.getInstance(), "");
        jsonKey = "xxjdMzjlxList";
    }

}
