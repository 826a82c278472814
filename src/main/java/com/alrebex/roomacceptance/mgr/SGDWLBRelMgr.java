/*
 * Gives the sync code one shared manager for construction-unit/category relation records, built
 * lazily on the first getInstance call.
 */
package com.alrebex.roomacceptance.mgr;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.SGDWLBRel;

/**
 * 施工单位与施工单位类别的关联（hd_rc__ZL_SGDWLB_REL）。The sync payload array is read from the
 * "sgdwLbRelList" key.
 */
public class SGDWLBRelMgr extends BaseMgr<SGDWLBRel> {
    private static SGDWLBRelMgr instance;

    public SGDWLBRelMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "sgdwLbRelList";
    }

    public static SGDWLBRelMgr getInstance() {
        // The first call creates the manager; every later call returns that same object.
        if (instance == null)
            instance = new SGDWLBRelMgr();
        return instance;
    }
}
