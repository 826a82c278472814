/*
 * Repository for floor records: it lists or deletes by any single column, and lists the floors of
 * one location ordered by the zlc value. The list methods catch SQLException and print it.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.CiProFloorDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.CiProFloorModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CiProFloorMgr extends BaseMgr<CiProFloorModel> {

    public CiProFloorMgr(Context context) {
        super(context);
        dao = new CiProFloorDao(context);
    }

    /**
     * fieldName is used directly as the column name. Rows come newest first by created_ts.
     */
    public List<CiProFloorModel> listByField(String fieldName, String fieldValue) {
        List<CiProFloorModel> list = new ArrayList<>();
        try {
            QueryBuilder<CiProFloorModel, String> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("created_ts",false);
            Where<CiProFloorModel, String> where = queryBuilder.where().eq(fieldName, fieldValue);
            list.addAll(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns true only when at least one row with this column value was deleted.
     */
    public boolean deleteByField(String fieldName, String fieldValue){
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            Where<CiProFloorModel, String> where = deleteBuilder.where().eq(fieldName, fieldValue);

            int result = deleteBuilder.delete();
            return result > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<CiProFloorModel> listByLocationSorted(String projId, String insId, String manId, String unitId,boolean isAsc){
        // The list stays null if the query throws, so callers here must handle null, not only an
        // empty list.
        List<CiProFloorModel> list = null;
        String descAsc="";
        if(isAsc){
            descAsc = "asc";
        }else{
            descAsc = "desc";
        }

        QueryBuilder<CiProFloorModel, String> queryBuilder = dao.queryBuilder();
        // The raw ORDER BY sorts on the arithmetic expression zlc+1, so floors compare by value.
        // For example, 2 comes before 10 in "asc" order.
        queryBuilder.orderByRaw(" zlc+1 "+descAsc);

        try {
            // distinct removes identical rows. All four location columns must match exactly.
            queryBuilder.distinct().where().eq("zproj_no",projId).and().eq("zinstal_no",insId).
                    and().eq("zmansion_no",manId).and().eq("zunit_no",unitId);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

}
