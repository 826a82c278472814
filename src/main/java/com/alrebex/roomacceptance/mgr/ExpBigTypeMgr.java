/*
 * Looks up IPExpBigType rows by zjhgzlx and zycdl through ORMLite query builders on the BaseMgr
 * dao, returning null when a required key is empty or a query fails.
 */
package com.alrebex.roomacceptance.mgr;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPExpBigType;

import java.sql.SQLException;
import java.util.List;

public class ExpBigTypeMgr extends BaseMgr<IPExpBigType> {

    private static ExpBigTypeMgr instance;

    public static ExpBigTypeMgr getInstance() {
        if (instance == null) {
            instance = new ExpBigTypeMgr();
        }
        return instance;
    }

    public ExpBigTypeMgr() {
        super(BaseApplication.getInstance(), "");
        jsonKey = "expBigTypeList";
    }

    /**
     * Only zycdl is checked for emptiness; zjhgzlx goes straight into the equality test, and
     * queryForFirst returns the first row matching both values or null.
     */
    public IPExpBigType findByCategoryAndCode(String zjhgzlx, String zycdl) {
        if (TextUtils.isEmpty(zycdl)) {
            return null;
        }
        try {
            QueryBuilder<IPExpBigType, String> qb = dao.queryBuilder();
            Where<IPExpBigType, String> where = qb.where();
            where.eq("zjhgzlx", zjhgzlx)
                    .and()
                    .eq("zycdl", zycdl)
            ;
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns every row with zjhgzlx equal to category; null, not an empty list, signals an empty
     * category or a failed query, so callers must check for it.
     */
    public List<IPExpBigType> listByCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            return null;
        }
        try {
            QueryBuilder<IPExpBigType, String> qb = dao.queryBuilder();
            Where<IPExpBigType, String> where = qb.where();
            where.eq("zjhgzlx", category);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
