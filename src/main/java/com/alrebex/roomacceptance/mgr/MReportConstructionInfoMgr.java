/*
 * Holds MReportConstructionInfo rows parsed from a server response and reads them back, either
 * whole or ordered. updateFromJson replaces the table only when the parsed list is non-empty. A
 * null or empty parse result therefore leaves earlier rows in place. getSortedList orders
 * ascending by constructioncode and returns null if the query throws.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.MReportConstructionInfoDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.MReportConstructionInfo;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

/**
 * 动态信息
 */
public class MReportConstructionInfoMgr extends BaseMgr<MReportConstructionInfo> {
    public MReportConstructionInfoMgr(Context context) {
        super(context);
        jsonKey = "mReportConstructionInfoList";
        dao = new MReportConstructionInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        List<MReportConstructionInfo> data = parseList(json);
        if (data != null && !data.isEmpty()) {
            dao.deleteAll();
            dao.addOrUpdate(data);
        }
    }

    @Override
    public List<MReportConstructionInfo> findAll() {
        return dao.findAll();
    }

    public List<MReportConstructionInfo> getSortedList() {
        try {
            QueryBuilder qb = dao.queryBuilder();
            qb.orderBy("constructioncode", true);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
