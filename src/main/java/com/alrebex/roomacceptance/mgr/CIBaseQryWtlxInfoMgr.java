/*
 * Gives access to locally stored CIBaseQryWtlxInfo rows through the inherited dao: a lazily
 * created shared instance, JSON updates passed to the base class, key-value lookups, a row count
 * and an emptiness check.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CIBaseQryWtlxInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.List;

import org.json.JSONObject;

public class CIBaseQryWtlxInfoMgr extends BaseMgr<CIBaseQryWtlxInfo> {

    public CIBaseQryWtlxInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public CIBaseQryWtlxInfoMgr(Context context) {
        super(context, null);
        jsonKey = "mCIBaseQryBylbInfo";
    }


    private static CIBaseQryWtlxInfoMgr instance;
    /**
     * The first call builds the shared manager on the application context, and every later call
     * returns that same object.
     */
    public static CIBaseQryWtlxInfoMgr getInstance() {
        if (null == instance) {
            instance = new CIBaseQryWtlxInfoMgr();
        }
        return instance;
    }


    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    public List<CIBaseQryWtlxInfo> findList(String... orderBy) {
        return dao.findListByKeyValues(orderBy);
    }

    public CIBaseQryWtlxInfo findOne(String... orderBy) {
        return dao.findByKeyValues(orderBy);
    }

    public int count() {
        List<CIBaseQryWtlxInfo> list = dao.findAll();
        return list.size();
    }

    public boolean hasData() {
        // Reads the whole table; hasData is true as soon as ListUtils reports the list as
        // non-empty.
        List<CIBaseQryWtlxInfo> list = dao.findAll();
        if (ListUtils.isListEmpty(list)) {
            return false;
        }
        return true;
    }

}
