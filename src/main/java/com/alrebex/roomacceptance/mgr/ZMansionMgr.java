/*
 * Replaces the local ZMansion table from the "zmansion" part of a server payload and lists rows by
 * their zinstalNo value.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZMansionDao;
import com.alrebex.roomacceptance.model.ZMansion;

import java.util.List;

import org.json.JSONObject;

public class ZMansionMgr extends BaseMgr<ZMansion> {

    public ZMansionMgr(Context context) {
        super(context);
        jsonKey = "zmansion";
        dao = new ZMansionDao(context);
    }

    public List<ZMansion> listByInstalNo(String zInstalNo) {
        return dao.findListByKeyValues("zinstalNo", zInstalNo);
    }

    @Override
    public void updateFromJson(JSONObject value) {
        // Deleting everything before saving makes the payload the whole new content of the table
        // rather than an addition to it.
        dao.deleteAll();

        List<ZMansion> list = parseList(value);
        dao.addOrUpdate(list);
    }

    @Override
    public List<ZMansion> findAll() {
        return dao.findAll();
    }

}
