/*
 * Stores ZzZps125 records through ZzZps125Dao and reads them from "zps125List" by way of the base
 * class. Lookups and deletes go by sysuuidC, and the delete acts on whatever the lookup returns.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzZps125Dao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzZps125;

import java.util.List;

import org.json.JSONObject;

public class ZzZps125Mgr extends BaseMgr<ZzZps125> {

    private static ZzZps125Mgr instance;

    public static ZzZps125Mgr getInstance() {
        if (instance == null) {
            instance = new ZzZps125Mgr();
        }
        return instance;
    }

    public ZzZps125Mgr() {
        this(BaseApplication.getInstance());
    }

    public ZzZps125Mgr(Context context) {
        super(context);
        jsonKey = "zps125List";
        dao = new ZzZps125Dao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        // Only calls the base version; jsonKey selects the "zps125List" array.
        super.updateFromJson(json);
    }

    @Override
    public int clearAll() {
        return dao.deleteAll();
    }

    public List<ZzZps125> findBySysuuid(String sysuuid) {
        return dao.findListByKeyValues("sysuuidC",sysuuid);
    }
    
    public int deleteBySysuuid(String sysuuid) {
        // Finds first, then deletes that list, so no rows beyond the lookup's result are touched.
        return dao.delete(findBySysuuid(sysuuid));
    }
}
