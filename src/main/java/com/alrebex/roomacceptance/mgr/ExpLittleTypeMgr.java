/*
 * Looks up IPExpLittleType rows by zycdl, alone or together with zycxl, through ORMLite query
 * builders on the BaseMgr dao, returning null when a required key is empty or a query fails.
 */
package com.alrebex.roomacceptance.mgr;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPExpLittleType;

import java.sql.SQLException;
import java.util.List;

public class ExpLittleTypeMgr extends BaseMgr<IPExpLittleType> {

    private static ExpLittleTypeMgr instance;

    public static ExpLittleTypeMgr getInstance() {
        if (instance == null) {
            instance = new ExpLittleTypeMgr();
        }
        return instance;
    }

    public ExpLittleTypeMgr() {
        super(BaseApplication.getInstance(), "");
        jsonKey = "expLittleTypeList";
    }

    /**
     * Only zycxl is checked for emptiness; zycdl is matched as given, and the first row with both
     * values equal is returned, or null.
     */
    public IPExpLittleType findByBigAndLittleType(String zycdl, String zycxl) {
        if (TextUtils.isEmpty(zycxl)) {
            return null;
        }
        try {
            QueryBuilder<IPExpLittleType, String> qb = dao.queryBuilder();
            Where<IPExpLittleType, String> where = qb.where();
            where.eq("zycdl", zycdl)
                    .and()
                    .eq("zycxl", zycxl)
            ;
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists every row under the zycdl value; an empty zycdl or an SQLException yields null rather
     * than an empty list.
     */
    public List<IPExpLittleType> listByBigType(String zycdl) {
        if (TextUtils.isEmpty(zycdl)) {
            return null;
        }
        try {
            QueryBuilder<IPExpLittleType, String> qb = dao.queryBuilder();
            Where<IPExpLittleType, String> where = qb.where();
            where.eq("zycdl", zycdl);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
