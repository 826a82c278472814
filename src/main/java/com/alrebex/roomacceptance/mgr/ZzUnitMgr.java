/*
 * Stores ZzUnit records through ZzUnitDao and takes them from the "zunitList" key of a response,
 * using the base class for parsing and storing.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzUnitDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzUnit;

import org.json.JSONObject;

public class ZzUnitMgr extends BaseMgr<ZzUnit> {

    private static ZzUnitMgr instance;

    public static ZzUnitMgr getInstance() {
        if (instance == null) {
            instance = new ZzUnitMgr();
        }
        return instance;
    }

    public ZzUnitMgr() {
        this(BaseApplication.getInstance());
    }

    public ZzUnitMgr(Context context) {
        super(context);
        jsonKey = "zunitList";
        dao = new ZzUnitDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        // Only calls the base version; jsonKey decides which array it reads.
        super.updateFromJson(json);
    }

    @Override
    public int clearAll() {
        return dao.deleteAll();
    }
}
