/*
 * Manages supervision categories through a SupervisionInfoDao. Rows carry delFlag and isShow
 * columns. deleteFlagged purges rows with delFlag 1, getVisible returns rows with delFlag 0 and
 * isShow 1 sorted by no, and getBySupervisionId finds a category regardless of either flag. SQL
 * errors are printed rather than thrown.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.SupervisionInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 监理类别Mgr
 */
public class SupervisionInfoMgr extends BaseMgr<SupervisionInfo> {

    public SupervisionInfoMgr(Context context) {
        super(context);
        jsonKey = "supervision";
        dao = new SupervisionInfoDao(context);
    }

    /**
     * 删除所有标记为1的
     */
    public void deleteFlagged() {
        DeleteBuilder<SupervisionInfo, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().eq("delFlag", 1);
            // delete() returns the number of rows removed, and that count is logged.
            int rows = deleteBuilder.delete();
            Logger.infoLongWithTag(simpleName, "监理类别，删除行数：" + rows);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取显示的监理信息列表
     */
    public List<SupervisionInfo> getVisible() {
        List<SupervisionInfo> data = new ArrayList<>();
        try {
            QueryBuilder<SupervisionInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("delFlag", 0).and().eq("isShow", 1);
            // Ascending no sets the display order.
            queryBuilder.orderBy("no", true);
            data = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    public SupervisionInfo getBySupervisionId(String supervisionId){
        SupervisionInfo item = null;
        try {
            QueryBuilder<SupervisionInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("supervisionId", supervisionId);
            List<SupervisionInfo> items = queryBuilder.query();
            // When several rows share a supervisionId, the first is used; no match gives null.
            if (items != null && items.size() > 0) {
                item = items.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }
}
