/*
 * Gives ConstructionInspectionUnit rows the inherited BaseDao operations, with the single-column
 * lookup replaced by one that sorts by zunitNo and an added count of units per building. Both
 * methods print a failed query and return an empty list or 0.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.model.ConstructionInspectionUnit;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UnitDao extends BaseDao<ConstructionInspectionUnit> {
    public UnitDao(Context c) {
        super(c);
    }

    /**
    * 按zunitNo字段作升序排序;
    * */
    @Override
    public List<ConstructionInspectionUnit> findListByKeyValue(String tag, Object tValue) {
        // Because this overrides BaseDao's findListByKeyValue, every caller that uses this DAO
        // gets units in zunitNo order; an empty list means no match or a failed query.
        List<ConstructionInspectionUnit> dataCollection = new ArrayList<>();
        try {
            QueryBuilder<ConstructionInspectionUnit, Long> qb = myDaoOpe.queryBuilder();
            // The sort is ascending, so for example units "01", "02" and "03" come back in that
            // order.
            qb.orderBy("zunitNo",true);
            Where<ConstructionInspectionUnit, Long> where = qb.where();
            where.eq(tag, tValue);
            dataCollection.addAll(qb.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dataCollection;
    }
    /**
     * Counts units whose zmansionNo column equals the argument, using a COUNT query; the building
     * column here is zmansionNo, not buildingId as in RoomDao. Returns 0 on failure.
     */
    public long getNumsByBuildingId(String buildingId) {
        long nums = 0;
        try {
            QueryBuilder<ConstructionInspectionUnit, Long> qb = myDaoOpe.queryBuilder();
            qb.where().eq("zmansionNo", buildingId);
            nums = qb.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return nums;
    }


}
