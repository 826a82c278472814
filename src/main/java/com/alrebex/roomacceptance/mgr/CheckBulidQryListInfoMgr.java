/*
 * Looks up CheckBulidQryLeveltwoInfo records read from the JSON array under
 * "mCheckBulidQryListInfo", through a lazily created shared instance bound to the application
 * context. The constructor assigns no dao itself, so every lookup uses whatever dao BaseMgr
 * provides. Lookups pass alternating key/value strings straight to that dao.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CheckBulidQryLeveltwoInfo;

import java.util.List;

import org.json.JSONObject;

public class CheckBulidQryListInfoMgr extends BaseMgr<CheckBulidQryLeveltwoInfo> {

    private static CheckBulidQryListInfoMgr instance;

    public CheckBulidQryListInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public CheckBulidQryListInfoMgr(Context context) {
        super(context, null);
        this.jsonKey = "mCheckBulidQryListInfo";
    }

    public static CheckBulidQryListInfoMgr getInstance() {
        // Created on first call from the application context; every later call returns that same
        // object.
        if(instance == null) {
            instance = new CheckBulidQryListInfoMgr();
        }
        return instance;
    }

    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    public List<CheckBulidQryLeveltwoInfo> listByKeyValues(String... keyValues) {
        return dao.findListByKeyValues(keyValues);
    }

    public CheckBulidQryLeveltwoInfo findOneByKeyValues(String... keyValues) {
        return dao.findByKeyValues(keyValues);
    }

    public int countAll() {
        // Counts by loading every row and taking the list size.
        return dao.findAll().size();
    }

    public CheckBulidQryLeveltwoInfo findFirstByField(String key, String value) {
        return findOneByKeyValues(key, value);
    }

    public CheckBulidQryLeveltwoInfo findFirstByFields(String key1, String value1, String key2, String value2) {
        // The keys and values are passed as pairs, so both conditions must match.
        return findOneByKeyValues(key1, value1, key2, value2);
    }
}
