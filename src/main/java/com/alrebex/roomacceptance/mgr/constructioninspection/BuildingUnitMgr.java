/*
 * Repository for building-unit records, looked up by uniquenessCode or filtered through ORMLite
 * query builders. Each list method starts with an empty list and, on SQLException, prints the
 * trace and returns that empty list.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.constructioninspection.BuildingUnitDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.BuildingUnitModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 楼幢单元仓储层
 */
public class BuildingUnitMgr extends BaseMgr {

    /**
     * The generic id lookup resolves the id as a uniqueness code.
     */
    @Override
    public Object findById(String id) {
        return getByUniquenessCode(id);
    }

    public BuildingUnitMgr(Context context) {
        super(context);
        dao = new BuildingUnitDao(context);
    }

    //================ Query

    public BuildingUnitModel getByUniquenessCode(String uniquenessCode) {
        return (BuildingUnitModel) dao.findByKeyValues("uniquenessCode", uniquenessCode);
    }

    /**
     * Returns at most four rows for this user (zuserSgy) and project, newest createTime first,
     * because orderBy is given ascending=false.
     */
    public List<BuildingUnitModel> listRecentByUserAndProject(String userId, String zprojNo) {
        List<BuildingUnitModel> list = new ArrayList<>();
        QueryBuilder queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.limit(4l).offset(0l).
                    orderBy("createTime",false).
                    where().
                    eq("zuserSgy", userId).
                    and().
                    eq("zprojNo", zprojNo);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Project, user and installation must match exactly. A null or empty mansionId or unitId does
     * not drop the filter; it instead matches rows where that column is NULL.
     */
    public List<BuildingUnitModel> listByProjectInstallMansionUnit(String projectId, String installationId, String mansionId, String unitId, String userId) {
        List<BuildingUnitModel> list = new ArrayList<>();
        try {
            Where<BuildingUnitModel, Integer> where = dao.queryBuilder().
                    where().
                    eq("zprojNo", projectId).
                    and().eq("zuserSgy", userId).
                    and().eq("zinstalNo", installationId);
            // Example: with mansionId "" and unitId "U1", the filter becomes zmansionNo IS NULL
            // AND zunitNo = 'U1'.
            if(TextUtils.isEmpty(mansionId)) {
                where.and().isNull("zmansionNo");
            }
            else{
                where.and().eq("zmansionNo", mansionId);
            }
            if(TextUtils.isEmpty(unitId)) {
                where.and().isNull("zunitNo");
            }
            else{
                where.and().eq("zunitNo", unitId);
            }
            list.addAll(where.query());
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return list;
    }

    /**
     * The body is empty, so calling reset changes no state.
     */
    public void reset() {

    }
}
