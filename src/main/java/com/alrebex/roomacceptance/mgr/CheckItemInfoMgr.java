/*
 * Gives access to check item records read from the JSON key "checkItem", through a volatile,
 * double-checked singleton bound to the application context. Lookups meant for display keep only
 * rows with delFlag 0 and isShow 1 and sort them by the no column. deleteDeleted physically
 * removes rows already flagged delFlag 1. SQL errors are printed; list queries then return an
 * empty list, and single-item lookups return null.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.CheckItemInfomDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CheckItemInfoMgr extends BaseMgr<CheckItemInfo> {

    private static volatile CheckItemInfoMgr instance;
    public static CheckItemInfoMgr getInstance() {
        // The volatile field and the second null check inside the lock make sure only one instance
        // is built, even when threads race on the first call.
        if(instance == null) {
            synchronized (CheckItemInfoMgr.class) {
                if(instance == null){
                    instance = new CheckItemInfoMgr(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public void deleteDeleted() {
        // Physically removes rows soft-deleted with delFlag 1 and logs how many rows went.
        DeleteBuilder<CheckItemInfo, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().eq("delFlag", 1);
            int rows = deleteBuilder.delete();

            Logger.infoLongWithTag(simpleName, "检查项，删除行数：" + rows);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public CheckItemInfoMgr(Context context) {
        super(context);
        this.jsonKey = "checkItem";
        this.dao = new CheckItemInfomDao(context);
    }

    public List<CheckItemInfo> findBySupervision(String supervisionId, String categoryId) {
        List<CheckItemInfo> result = null;
        QueryBuilder<CheckItemInfo, Integer> queryBuilder;
        Where<CheckItemInfo, Integer> where;
        try {
            queryBuilder = dao.queryBuilder();
            where = queryBuilder.where();
            where.eq("supervisionId", supervisionId);
            where.and();
            where.eq("delFlag", 0);
            where.and();
            where.eq("isShow",1);


            // A null or empty categoryId leaves out the category condition, so every category
            // under the supervision is returned.
            if(!TextUtils.isEmpty(categoryId)) {
                where.and();
                where.eq("categoryId", categoryId);
            }

            queryBuilder.orderBy("no", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            // On failure an empty list is returned instead of null, so callers can iterate without
            // checking.
            result = new ArrayList<>();
            e.printStackTrace();
        }
        return result;
    }

    public CheckItemInfo findByCheckItemId(String checkItemId) {
        CheckItemInfo item = null;
        QueryBuilder<CheckItemInfo, Integer> queryBuilder;
        try {
            queryBuilder = dao.queryBuilder();
            Where<CheckItemInfo, Integer> where = queryBuilder.where();
            where.eq("checkItemId", checkItemId);

            List<CheckItemInfo> list = queryBuilder.query();
            // Only an exact single match is returned; zero matches or several matches both give
            // null. Deleted or hidden rows are not excluded here.
            if(list != null && list.size() == 1) {
                item = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    public CheckItemInfo findByItemId(String itemId) {
        CheckItemInfo item = null;
        QueryBuilder<CheckItemInfo, Integer> queryBuilder;
        try {
            queryBuilder = dao.queryBuilder();
            Where<CheckItemInfo, Integer> where = queryBuilder.where();
            where.eq("itemId", itemId);
            where.and();
            where.eq("delFlag", 0);
            where.and();
            where.eq("isShow",1);

            List<CheckItemInfo> list = queryBuilder.query();
            // Same single-match rule as findByCheckItemId, but limited to visible rows that are
            // not deleted.
            if(list != null && list.size() == 1) {
                item = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }


    public List<CheckItemInfo> findAllSorted() {
        List<CheckItemInfo> result = null;
        try {
            QueryBuilder<CheckItemInfo, Integer> queryBuilder = dao.queryBuilder();
            // Deleted and hidden rows are included; only the ascending sort by no is applied.
            queryBuilder.orderBy("no", true);

            result = queryBuilder.query();
        } catch (SQLException e) {
            result = new ArrayList<>();
            e.printStackTrace();
        }
        return result;
    }

    public boolean hasItems() {
        try {
            QueryBuilder<CheckItemInfo, Integer> queryBuilder = dao.queryBuilder();
            // Fetches at most one row to test whether any exist, instead of counting all rows.
            return queryBuilder.queryForFirst() != null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

}
