/*
 * Gives access to locally stored CIBaseQryFxgcInfo rows through the inherited dao: a lazily
 * created shared instance, JSON updates passed straight to the base class, key-value lookups and
 * whole-table counts.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CIBaseQryFxgcInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.List;

import org.json.JSONObject;

public class CIBaseQryFxgcInfoMgr extends BaseMgr<CIBaseQryFxgcInfo> {

    public CIBaseQryFxgcInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public CIBaseQryFxgcInfoMgr(Context context) {
        super(context, null);
        jsonKey = "mCIBaseQryFxgcInfo";
    }


    private static CIBaseQryFxgcInfoMgr instance;
    /**
     * The first call builds one manager on the application context and keeps it in the static
     * field, and later calls return it; calling a constructor directly still makes a separate
     * manager.
     */
    public static CIBaseQryFxgcInfoMgr getInstance() {
        if (null == instance) {
            instance = new CIBaseQryFxgcInfoMgr();
        }
        return instance;
    }


    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    public List<CIBaseQryFxgcInfo> findList(String... orderBy) {
        return dao.findListByKeyValues(orderBy);
    }

    public CIBaseQryFxgcInfo findOne(String... orderBy) {
        return dao.findByKeyValues(orderBy);
    }

    public int count() {
        // Loads every row only to take the size, so the cost grows with the table; hasData below
        // does the same full read.
        List<CIBaseQryFxgcInfo> list = dao.findAll();
        return list.size();
    }

    public boolean hasData() {
        List<CIBaseQryFxgcInfo> list = dao.findAll();
        if (ListUtils.isListEmpty(list)) {
            return false;
        }
        return true;
    }

}
