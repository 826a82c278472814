/*
 * Manages QmHtFqLd rows through QmHtFqldDao, with jsonKey "qmHtFqLdList" for the inherited JSON
 * import. It deletes rows by user and type, finds rows by key values, and searches by a fragment
 * of the contract number ordered by posid. It clears the table through the DAO's own deleteHtFqld.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.util.Log;

import com.alrebex.common.database.dao.QmHtFqldDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmHtFqLd;
import com.alrebex.roomacceptance.model.QmHtWbs;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

public class QmHtFqldMgr extends BaseMgr<QmHtFqLd> {
    private static Dao<QmHtWbs, Integer> wbsDao;
    private static final String defaultCode = "00000000";
    private static final String fixedValue = "2";
    private String cachedKey;

    public QmHtFqldMgr() {
        this(BaseApplication.getInstance());
    }

    public QmHtFqldMgr(Context context) {
        super(context);
        jsonKey = "qmHtFqLdList";
        dao = new QmHtFqldDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    @Override
    public int clearAll() {
        return dao.deleteAll();
    }

    /**
     * "" + dataType turns a null type into the text null; the matching rows are then deleted as
     * one list.
     */
    public void deleteByUserAndType(String userId, String dataType) {
        List<QmHtFqLd> list = dao.findListByKeyValues("userId", userId, "dataType", "" + dataType);
        dao.delete(list);
    }


        public List<QmHtFqLd> findListByKeys(String ... args)
    {
        return dao.findListByKeyValues(args);
    }

    /**
     * Matches any zxthtbh containing contractNo, since the value is wrapped in % for LIKE; a % or
     * _ inside contractNo also acts as a wildcard. Results ascend by posid, the count is logged,
     * and SQLException propagates to the caller.
     */
    public List<QmHtFqLd> searchByContractNo(String contractNo) throws SQLException {
        QueryBuilder queryBuilder = dao.queryBuilder();
        queryBuilder.orderBy("posid",true).where().like("zxthtbh","%"+contractNo+"%");
        List<QmHtFqLd> lists = queryBuilder.query();
        Log.d("initSearchData",lists.size()+"------"+contractNo);
        return lists;
    }

    /**
     * Casts dao to QmHtFqldDao, which holds because the constructor assigns that type.
     */
    public void clearFqld() throws SQLException {
        ((QmHtFqldDao)dao).deleteHtFqld();
    }
}
