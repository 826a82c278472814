/*
 * Keeps the construction-unit category table in step with incoming JSON by replacing the table
 * wholesale on update.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.SgdwLbDao;
import com.alrebex.roomacceptance.model.SgdwLb;

import java.util.List;

import org.json.JSONObject;

/**
 * 施工单位类别Mgr
 */
public class SgdwLbMgr extends BaseMgr<SgdwLb> {

    public SgdwLbMgr(Context context) {
        super(context);
        jsonKey = "sgdwLbList";
        dao = new SgdwLbDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        // The table is cleared before parsing, so afterwards it holds only the items that
        // parseList returns from this json.
        dao.deleteAll();
        List<SgdwLb> items = parseList(json);
        dao.addOrUpdate(items);
    }

    @Override
    public List<SgdwLb> findAll() {
        return dao.findAll();
    }
}
