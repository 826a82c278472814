/*
 * Offers a lazily created shared manager for CcCheckStatusInfo rows, backed by its own
 * CcCheckStatusInfoDao, with a list lookup.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CcCheckStatusInfoDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CcCheckStatusInfo;

import java.util.List;

public class CcCheckStatusInfoMgr extends BaseMgr<CcCheckStatusInfo> {

    private static CcCheckStatusInfoMgr instance;

    public static CcCheckStatusInfoMgr getInstance() {
        if (null == instance) {
            instance = new CcCheckStatusInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public CcCheckStatusInfoMgr(Context context) {
        super(context);
        dao = new CcCheckStatusInfoDao(context);
    }

    public List<CcCheckStatusInfo> findList(String... orderBy) {
        // Passes the varargs unchanged to the dao's findListByKeyOrKey, whereas the CIBaseQry
        // managers call findListByKeyValues.
        return dao.findListByKeyOrKey(orderBy);
    }

}
