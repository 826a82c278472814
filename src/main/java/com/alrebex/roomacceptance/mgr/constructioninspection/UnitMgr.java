/*
 * Looks up ConstructionInspectionUnit records by unit number or mansion number through a UnitDao;
 * RoomMgr uses the mansion lookup to count rooms per building.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.UnitDao;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.ConstructionInspectionUnit;

import java.util.List;

public class UnitMgr extends BaseMgr {

    /**
     * The generic id is treated as a zunitNo.
     */
    @Override
    public Object findById(String id) {
        return findByUnitNo(id);
    }


    public UnitMgr(Context context) {
        super(context);

        jsonKey = "zunit";
        dao = new UnitDao(context);
    }


    public ConstructionInspectionUnit findByUnitNo(String unitNo){
        return (ConstructionInspectionUnit)dao.findByKeyValues("zunitNo",unitNo);
    }
    /**
     * Passes only the mansion number to findListByKeyOrKey, unlike findListByMansionNo, which uses
     * findListByKeyValue.
     */
    public List<ConstructionInspectionUnit> findByMansionOrKey(String mansionNo){
        return (List<ConstructionInspectionUnit>)dao.findListByKeyOrKey("zmansionNo",mansionNo);
    }
    public List<ConstructionInspectionUnit> findListByMansionNo(String zmansionNo) {
        return (List<ConstructionInspectionUnit>) dao.findListByKeyValue("zmansionNo",zmansionNo);
    }
}
