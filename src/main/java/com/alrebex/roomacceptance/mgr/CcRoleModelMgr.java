/*
 * Offers a shared manager for CcRoleModel rows, backed by a CcRoleModelDao. Lookups can go by user
 * and project, or by arbitrary key-value varargs.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CcRoleModelDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CcRoleModel;
import com.alrebex.roomacceptance.util.ListUtil;

import java.util.List;

public class CcRoleModelMgr extends BaseMgr<CcRoleModel> {

    private static CcRoleModelMgr instance;

    public static CcRoleModelMgr getInstance() {
        if (null == instance) {
            instance = new CcRoleModelMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public CcRoleModelMgr(Context context) {
        super(context);
        dao = new CcRoleModelDao(context);
    }

    public CcRoleModel findByUserAndProject(String userId, String projectId) {
        // Matches the user column against userId and the projectId column against projectId.
        List<CcRoleModel> list = dao.findListByKeyValues("user", userId,
                "projectId", projectId);
        // When several rows match, the first one in the dao's list is returned; null is returned
        // when ListUtil.size reports none.
        if (ListUtil.size(list) == 0){
            return null;
        }
        return list.get(0);
    }

    public CcRoleModel findOne(String... orderBy) {
        return dao.findByKeyValues(orderBy);
    }

    public List<CcRoleModel> findList(String... orderBy) {
        return dao.findListByKeyOrKey(orderBy);
    }

}
