/*
 * Deletes and looks up InspectionConfigureModel rows through InspectionConfigureDao, matching
 * configuration records by project, install, building and unit columns. An empty or null mansion
 * or unit is matched against an empty stored value rather than dropped from the filter. So a
 * lookup without a unit finds only rows stored with an empty zunit_no.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.constructioninspection.InspectionConfigureDao;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.InspectionConfigureModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class InspectionConfigureMgr extends BaseMgr<InspectionConfigureModel> {

    public InspectionConfigureMgr(Context context) {
        super(context);
        dao = new InspectionConfigureDao(context);
    }

    /**
     * Loads the rows with the given zjypbid and deletes them as one list. No matching rows gives
     * false without a delete. r starts at -1, so an exception also gives false.
     */
    public boolean deleteByCheckItemId(String checkItemId) {
        List<InspectionConfigureModel> list = new ArrayList<>();
        int r = -1;
        try {
            list.addAll(dao.queryBuilder().where().eq("zjypbid", checkItemId).query());
            if (list.size() == 0)
                return false;
            r = dao.delete(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r > 0;
    }

    /**
     * Every argument becomes an equality condition, all joined with and.
     */
    public List<InspectionConfigureModel> listByProjectLocation(String project, String install, String mansion,
                                                                String unit, String zzfbid, String zfxid, String zjypbid){
        List<InspectionConfigureModel> list = new ArrayList<>();
        try {

            Where<InspectionConfigureModel,String> where=dao.queryBuilder().where();
            where.eq("zproj_no",project).
                    and().eq("zinstal_no",install).
                    and().eq("zzfbid",zzfbid).
                    and().eq("zfxid",zfxid).
                    and().eq("zjypbid",zjypbid);
            // TextUtils.isEmpty treats null and empty alike, so both compare zmansion_no with an
            // empty string. The same holds for unit below.
            if (TextUtils.isEmpty(mansion)){
                where.and().eq("zmansion_no","");
            }else{
                where.and().eq("zmansion_no",mansion);
            }
            if (TextUtils.isEmpty(unit)){
                where.and().eq("zunit_no","");
            }else {
                where.and().eq("zunit_no",unit);
            }

            list.addAll(where.query());

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据区域，楼栋，单元号查询配置信息
     */
    public List<InspectionConfigureModel> listByInstallAndLocation(String install, String mansion, String unit) {
        List<InspectionConfigureModel> list = new ArrayList<>();
        try {

            Where<InspectionConfigureModel,String> where=dao.queryBuilder().where();
            where.eq("zinstal_no",install);
            if (TextUtils.isEmpty(mansion)){
                where.and().eq("zmansion_no","");
            }else{
                where.and().eq("zmansion_no",mansion);
            }
            if (TextUtils.isEmpty(unit)){
                where.and().eq("zunit_no","");
            }else {
                where.and().eq("zunit_no",unit);
            }

            list.addAll(where.query());

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


}
