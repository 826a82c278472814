/*
 * Looks up CheckListJcxDetailInfo rows read from the JSON key "mCIBaseQryBylbInfo", through a
 * lazily created shared instance. The main lookup matches a whole list of network ids in a single
 * IN query. deleteObject casts its argument, so generic callers that hold a plain Object can still
 * delete through this class.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckLisJcxDetailInfoMgr extends BaseMgr<CheckListJcxDetailInfo> {

    private static CheckLisJcxDetailInfoMgr instance;

    public CheckLisJcxDetailInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public CheckLisJcxDetailInfoMgr(Context context) {
        super(context, null);
        this.jsonKey = "mCIBaseQryBylbInfo";
    }

    public static CheckLisJcxDetailInfoMgr getInstance() {
        if (instance == null) {
            instance = new CheckLisJcxDetailInfoMgr();
        }
        return instance;
    }

    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    public List<CheckListJcxDetailInfo> findByNetworkIds(List<String> infos) {
        List<CheckListJcxDetailInfo> result = new ArrayList<>();
        // Null or empty input returns an empty list without running a query.
        if(infos == null || infos.size() == 0) return result;
        // The strings are copied into an Object array for the varargs in() call; for example,
        // ["a","b"] becomes network_id IN ('a','b').
        Object[] objects = new Object[infos.size()];
        for(int i = 0; i < infos.size(); i++) {
            objects[i] = infos.get(i);
        }
        QueryBuilder<CheckListJcxDetailInfo, Integer> builder = dao.queryBuilder();
        try {
            builder.where().in("network_id", objects);
            // If the query throws, the result stays empty rather than becoming null.
            result.addAll(builder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<CheckListJcxDetailInfo> listByKeyValues(String... keyValues) {
        return dao.findListByKeyValues(keyValues);
    }

    public CheckListJcxDetailInfo findOneByKeyValues(String... keyValues) {
        return dao.findByKeyValues(keyValues);
    }

    @Override
    public int deleteObject(Object info) {
        // An argument that is not a CheckListJcxDetailInfo throws ClassCastException.
        return deleteInfo((CheckListJcxDetailInfo) info);
    }

    public int deleteInfo(CheckListJcxDetailInfo info) {
        return dao.delete(info);
    }

    public int countAll() {
        return dao.findAll().size();
    }

    public boolean isEmpty() {
        // Loads every row just to test whether the table is empty.
        return ListUtils.isListEmpty(dao.findAll());
    }

}
