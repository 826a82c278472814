/*
 * Reads and cleans up locally stored category rows through a CategroyInfoDao. Queries filter on
 * the delFlag, isShow and supervisionId columns and sort by no; query failures are caught and
 * turned into an empty list or null. deleteDeleted physically removes rows already marked as
 * deleted.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CategroyInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CategroyInfoMgr extends BaseMgr<CategoryInfo> {

    public CategroyInfoMgr(Context context) {
        // Unlike the CIBaseQry managers, this uses the one-argument base constructor and installs
        // its own CategroyInfoDao in place of the inherited dao.
        super(context);
        jsonKey = "category";
        dao = new CategroyInfoDao(context);
    }

    public void deleteDeleted() {
        // Physically removes rows flagged with delFlag = 1 and logs how many went; a SQLException
        // is only printed.
        DeleteBuilder db = dao.deleteBuilder();
        try {
            db.where().eq("delFlag", 1);
            int rows = db.delete();
            Logger.infoLongWithTag(simpleName, "监理类别-子类别，删除行数：" + rows);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<CategoryInfo> findBySupervision(String supervisionId) {
        List<CategoryInfo> list;
        try {
            QueryBuilder qb = dao.queryBuilder();
            // Returns only live (delFlag 0) and shown (isShow 1) categories of the given
            // supervision, ascending by no. Any exception gives an empty list, so callers always
            // receive a list.
            qb.where().eq("supervisionId", supervisionId).and().eq("delFlag", 0).and().eq("isShow", 1);
            qb.orderBy("no", true);
            list = qb.query();
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<CategoryInfo>();
        }
        return list;
    }

    public List<CategoryInfo> listActive() {
        List<CategoryInfo> list;
        try {
            QueryBuilder qb = dao.queryBuilder();
            // Uses the same ordering as findBySupervision, but spans all supervisions and drops
            // the isShow filter.
            qb.where().eq("delFlag", 0);
            qb.orderBy("no", true);
            list = qb.query();
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<CategoryInfo>();
        }
        return list;
    }

    /**
     * 按子项ID查找某一个
     *
     * @param categoryId
     * @return
     */
    public CategoryInfo findByCategoryId(String categoryId) {
        try {
            QueryBuilder qb = dao.queryBuilder();
            // No ordering is set, so when several rows match, the one returned is whichever the
            // database yields first. No match, or an exception, returns null.
            qb.where().eq("categoryId", categoryId);
            List<CategoryInfo> list = qb.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
