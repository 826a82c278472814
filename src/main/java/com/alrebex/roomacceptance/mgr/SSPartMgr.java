/*
 * Manages part rows. deleteFlaggedParts physically removes rows whose delFlag is 1 and logs how
 * many went, while findPartsByCategory returns one category's rows whose delete column is false,
 * in ascending partId order. The single instance is created lazily without locking.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.SSPart;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 部位
 */
public class SSPartMgr extends BaseMgr<SSPart> {

    private static SSPartMgr instance;

    /**
     * 获取单例
     */
    public static SSPartMgr getInstance() {
        if (instance == null) {
            instance = new SSPartMgr();
        }
        return instance;
    }

    /**
     * 删除delFlag为1的部位
     */
    public void deleteFlaggedParts() {
        DeleteBuilder<SSPart, Long> deleteBuilder = dao.deleteBuilder();
        try {
            Where<SSPart, Long> where = deleteBuilder.where();
            where.eq("delFlag", 1);
            // The row count returned by delete is logged under the inherited simpleName tag; on a
            // database error nothing is logged and the trace is printed.
            int rows = deleteBuilder.delete();
            Logger.infoLongWithTag(simpleName, "部位，删除行数：" + rows);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 实例化
     */
    public SSPartMgr() {
        super(BaseApplication.getInstance(), "");
        jsonKey = "part";
    }

    /**
     * 查询分类下未删除的部位，按partId排序
     *
     * @param secondTreeCode 分类编号
     * @return 部位列表
     */
    public List<SSPart> findPartsByCategory(String secondTreeCode) {

        try {
            QueryBuilder<SSPart, Long> qb = dao.queryBuilder();
            qb.where().eq("categoryId", secondTreeCode).and().eq("delete", false);
            qb.orderBy("partId", true);
            return qb.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Errors yield an empty list, so callers never receive null.
        return new ArrayList<SSPart>();
    }
}
