/*
 * Keeps the local ZInstal table in step with the "zinstal" part of a server JSON payload and lists
 * rows by their zprojNo value.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZInstalDao;
import com.alrebex.roomacceptance.model.ZInstal;

import java.util.List;

import org.json.JSONObject;

public class ZInstalMgr extends BaseMgr<ZInstal> {

    public ZInstalMgr(Context context) {
        super(context);
        jsonKey = "zinstal";
        dao = new ZInstalDao(context);
    }

    public List<ZInstal> listByProjNo(String zprojNo){
        return dao.findListByKeyValues("zprojNo", zprojNo);
    }

    @Override
    public void updateFromJson(JSONObject value) {
        // The whole table is cleared first, so the parsed list replaces the stored rows rather
        // than merging with them.
        dao.deleteAll();

        List<ZInstal> list = parseList(value);
        dao.addOrUpdate(list);
    }

    @Override
    public List<ZInstal> findAll() {
        return dao.findAll();
    }
}
