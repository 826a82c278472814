/*
 * Gives access to locally stored CIBaseQryZfbgcInfo rows through the inherited dao, using a lazily
 * created shared instance. JSON updates go to the base class, and lookups, counts and the
 * emptiness check read through the dao.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CIBaseQryZfbgcInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.List;

import org.json.JSONObject;

public class CIBaseQryZfbgcInfoMgr extends BaseMgr<CIBaseQryZfbgcInfo> {

    public CIBaseQryZfbgcInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public CIBaseQryZfbgcInfoMgr(Context context) {
        super(context, null);
        jsonKey = "mCIBaseQryZfbgcInfo";
    }


    private static CIBaseQryZfbgcInfoMgr instance;
    /**
     * The first call creates the manager on the application context; later calls reuse it.
     */
    public static CIBaseQryZfbgcInfoMgr getInstance() {
        if (null == instance) {
            instance = new CIBaseQryZfbgcInfoMgr();
        }
        return instance;
    }


    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    /**
     * The varargs go to the dao lookup (none: every row, as ORMLite finds nothing for an empty
     * map); findOne does the same but returns a single row.
     */
    public List<CIBaseQryZfbgcInfo> findList(String... orderBy) {
        // With no arguments, the dao lookup is skipped and findAll is used, so findList() lists
        // the whole table. findOne has no such shortcut and passes an empty array straight on.
        return orderBy.length == 0 ? dao.findAll() : dao.findListByKeyValues(orderBy);
    }

    public CIBaseQryZfbgcInfo findOne(String... orderBy) {
        return dao.findByKeyValues(orderBy);
    }

    public int count() {
        // Loads all rows to count them, so the cost grows with the table size.
        List<CIBaseQryZfbgcInfo> list = dao.findAll();
        return list.size();
    }

    public boolean hasData() {
        List<CIBaseQryZfbgcInfo> list = dao.findAll();
        if (ListUtils.isListEmpty(list)) {
            return false;
        }
        return true;
    }

}
