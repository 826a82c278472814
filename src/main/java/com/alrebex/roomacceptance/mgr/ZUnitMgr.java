/*
 * Holds the local ZUnit table, which is refilled from the "zunit" key of a server payload and can
 * be read as a whole.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZUnitDao;
import com.alrebex.roomacceptance.model.ZUnit;

import java.util.List;

import org.json.JSONObject;

public class ZUnitMgr extends BaseMgr<ZUnit> {

    public ZUnitMgr(Context context) {
        super(context);
        jsonKey = "zunit";
        dao = new ZUnitDao(context);
    }

    @Override
    public void updateFromJson(JSONObject value) {
        // Everything is deleted first, so units missing from the payload are gone after the
        // update.
        dao.deleteAll();

        List<ZUnit> list = parseList(value);
        dao.addOrUpdate(list);
    }

    @Override
    public List<ZUnit> findAll() {
        return dao.findAll();
    }

}
