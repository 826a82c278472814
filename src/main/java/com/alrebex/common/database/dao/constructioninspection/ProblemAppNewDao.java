/*
 * Queries ProblemAppNew rows, which are stored separately for each rectification unit. The one
 * lookup combines a caller-chosen column match with a fixed status exclusion and a unit match,
 * then runs the prepared query through the inherited DAO.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.model.ProblemAppNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增问题列表Dao
 * 每个整改单位新增问题单独存储
 */
public class ProblemAppNewDao extends BaseDao<ProblemAppNew> {
    public ProblemAppNewDao(Context context){
        super(context);
    }

    /**
     * 查询所有未添加问题列表
     *
     * @param tag    字段名
     * @param tValue 字段值
     * @param unCode 整改单位
     * @return 状态不为-1的问题
     */
    public List<ProblemAppNew> findAllExceptAdded(String tag, String tValue, String unCode) {

        // Filled only on success; any Exception, not just SQLException, is printed and leaves this
        // list empty.
        List<ProblemAppNew> dataCollection = new ArrayList<>();
        try {
            QueryBuilder<ProblemAppNew, Long> qb = myDaoOpe.queryBuilder();
            // The conditions are ANDed in order: tag = tValue, status <> "-1", registerSgdwid =
            // unCode. For example, tag "zfj_no" and tValue "R1" with unit "U9" returns only rows
            // of room R1 that belong to U9 and do not have status "-1".
            Where<ProblemAppNew, Long> where = qb.where();
            where.eq(tag, tValue);
            where.and();
            where.ne("status", "-1"); // 不等于-1，即状态为要显示的

            //整改单位字段
            where.and();
            where.eq("registerSgdwid", unCode);

            // Preparing first and then passing the statement to myDaoOpe.query runs the same SQL
            // as qb.query() would.
            PreparedQuery<ProblemAppNew> query = qb.prepare();

            // 执行查询
            dataCollection.addAll(myDaoOpe.query(query));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataCollection;
    }




}
