/*
 * Stores OneProjectSelectUnitList rows and finds or deletes them by column values. The no-argument
 * constructor uses the application context from BaseApplication, and updateFromJson adds nothing
 * to the base behavior. findByField and findByFields forward to findListByKeys, which passes
 * alternating column names and values to the dao.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.OneProjectSelectUnitListDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OneProjectSelectUnitListMgr extends BaseMgr<OneProjectSelectUnitList> {

    public OneProjectSelectUnitListMgr() {
        this(BaseApplication.getInstance().getApplicationContext());
    }

    public OneProjectSelectUnitListMgr(Context context) {
        super(context);
        jsonKey = "selectUnitList";
        dao = new OneProjectSelectUnitListDao(context);
    }

    @Override
    public void updateFromJson(JSONObject response) {
        super.updateFromJson(response);
    }

    public List<OneProjectSelectUnitList> findListByKeys(String... keyValues) {
        return dao.findListByKeyValues(keyValues);
    }

    public void deleteByProject(String projectCode) {
        Map<String,Object> map = new HashMap<>();
        // Only projectcode goes into the map, so no user filter applies to this delete.
        map.put("projectcode",projectCode);
        dao.deleteDataByMap(map);
    }

    public List<OneProjectSelectUnitList> findByField(String key, String value) {
        return findListByKeys(key, value);
    }

    public List<OneProjectSelectUnitList> findByFields(String... keyValues) {
        return findListByKeys(keyValues);
    }
}
