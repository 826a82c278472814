/*
 * Offers a shared manager for CcCheckTypeInfo rows, backed by a CcCheckTypeInfoDao. Its JSON
 * update replaces the table contents, and findList passes its varargs to findListByKeyOrKey.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CcCheckTypeInfoDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CcCheckTypeInfo;

import java.util.List;

import org.json.JSONObject;

public class CcCheckTypeInfoMgr extends BaseMgr<CcCheckTypeInfo> {

    private static CcCheckTypeInfoMgr instance;

    public static CcCheckTypeInfoMgr getInstance() {
        if (null == instance) {
            instance = new CcCheckTypeInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public CcCheckTypeInfoMgr(Context context) {
        super(context);
        dao = new CcCheckTypeInfoDao(context);
    }

    public void onInfoChanged(CcCheckTypeInfo info) {
    }

    @Override
    public void updateFromJson(JSONObject json) {
        // Clearing the table first means rows missing from the new JSON do not survive. If
        // super.updateFromJson then fails, the old rows are already gone.
        dao.deleteAll();
        super.updateFromJson(json);
    }

    public List<CcCheckTypeInfo> findList(String... orderBy) {
        return dao.findListByKeyOrKey(orderBy);
    }

}
