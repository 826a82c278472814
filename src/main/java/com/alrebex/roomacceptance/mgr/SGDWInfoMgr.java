/*
 * Serves SGDWInfo rows through an SGDWInfoDao, with a shared instance created lazily from the
 * application context. Its one public query collapses the table to one row per Catid value.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.SGDWInfoDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.SGDWInfo;

import java.sql.SQLException;
import java.util.List;

public class SGDWInfoMgr extends BaseMgr<SGDWInfo> {
    private static SGDWInfoMgr instance;

    public static SGDWInfoMgr getInstance() {
        if (instance == null) {
            instance = new SGDWInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public SGDWInfoMgr(Context context) {
        super(context);
        jsonKey = "sgdwInfo";
        dao = new SGDWInfoDao(context);
    }

    public List<SGDWInfo> listGroupedByCategory() {
        QueryBuilder<SGDWInfo, Integer> queryBuilder = dao.queryBuilder();
        List<SGDWInfo> result = null;
        try {
            // GROUP BY Catid leaves one row per category. Which row of each group fills the other
            // columns is up to the database.
            queryBuilder.groupBy("Catid");
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Stays null if the query throws, so callers must handle null as well as a list.
        return result;
    }

    /**
     * Passes the arguments straight to the dao's findListByKeyValues.
     */
    private List<SGDWInfo> queryByKeyValues(String... keyValuePairs) {
        List<SGDWInfo> result = dao.findListByKeyValues(keyValuePairs);
        return result;
    }
}
