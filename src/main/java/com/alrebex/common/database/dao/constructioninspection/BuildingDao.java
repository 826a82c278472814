/*
 * Adds to the inherited BaseDao operations for Building rows one lookup that filters on a single
 * column chosen by the caller and returns the rows sorted by zmansionNo.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.model.Building;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 楼栋
 */
public class BuildingDao extends BaseDao<Building> {

    public BuildingDao(Context context) {
        super(context);
    }


    /**
     * Returns every Building whose column named by fields equals tags, sorted ascending by
     * zmansionNo; with no match the list is empty.
     */
    public List<Building> findListByKeyValueWithOrder(String fields, String tags) {
        List<Building> dataCollection = new ArrayList<>();
        try {
            QueryBuilder<Building, Long> qb = myDaoOpe.queryBuilder();
            // The sort is set on the builder before the where clause, and both belong to the same
            // query that runs below.
            qb.orderBy("zmansionNo", true);
            Where<Building, Long> where = qb.where();
            where.eq(fields, tags);
            dataCollection.addAll(qb.query());
        } catch (SQLException e) {
            // A failed query is only printed, so callers cannot tell an error apart from a lookup
            // with no matches.
            e.printStackTrace();
        }

        return dataCollection;
    }

}
