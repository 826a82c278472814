/*
 * Manages locally stored CIBaseQryJcxInfo rows. It offers a lazily created shared instance, JSON
 * updates handed to the base class, key-value lookups and whole-table counts. A bulk delete
 * removes every row whose zjcxid appears in a given list of IDs.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CIBaseQryJcxInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class CIBaseQryJcxInfoMgr extends BaseMgr<CIBaseQryJcxInfo> {

    public CIBaseQryJcxInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public CIBaseQryJcxInfoMgr(Context context) {
        super(context, null);
        jsonKey = "mCIBaseQryBylbInfo";
    }


    private static CIBaseQryJcxInfoMgr instance;
    /**
     * The first call creates the shared manager on the application context, and later calls return
     * that same object.
     */
    public static CIBaseQryJcxInfoMgr getInstance() {
        if (null == instance) {
            instance = new CIBaseQryJcxInfoMgr();
        }
        return instance;
    }


    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    /**
     * 批量删除指定ID的检查项
     *
     * @param list
     */
    public void deleteByIds(List<String> list) {
        // A null or empty list deletes nothing. The caller's list is changed in place: it is
        // cleared and refilled with its distinct values in HashSet order, so duplicates and the
        // original order are lost.
        if (list != null && list.size() != 0) {
            Set set = new HashSet();
            set.addAll(list);// set 去重
            list.clear();
            list.addAll(set);
            // Each ID lands at its own indexOf position, which is unique only because duplicates
            // were removed; for example ["a","b","a"] shrinks to two entries and fills a two-slot
            // array with both.
            Object[] ids = new Object[list.size()];
            for (String id : list) {
                ids[list.indexOf(id)] = id;
            }
            DeleteBuilder db = dao.deleteBuilder();
            try {
                db.where().in("zjcxid", ids);
                // One DELETE with WHERE zjcxid IN (...) removes all matches at once; a
                // SQLException is printed and the method returns normally, so the caller receives
                // no failure signal.
                int delete = db.delete();
                Logger.debug("deleteByJCXID() 删除检查项模板，count：" + delete);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public List<CIBaseQryJcxInfo> findList(String... orderBy) {
        return dao.findListByKeyValues(orderBy);
    }

    public CIBaseQryJcxInfo findOne(String... orderBy) {
        return dao.findByKeyValues(orderBy);
    }

    public int count() {
        List<CIBaseQryJcxInfo> list = dao.findAll();
        return list.size();
    }

    public boolean hasData() {
        List<CIBaseQryJcxInfo> list = dao.findAll();
        if (ListUtils.isListEmpty(list)) {
            return false;
        }
        return true;
    }

}
