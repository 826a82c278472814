package com.alrebex.roomacceptance.mgr;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmConstructionUnit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 施工单位（质量管理）。ext1 holds the project code, ext2 the project classification, ext3 the
 * building and catid the unit category. The sync payload array is read from the
 * "mConstructionUnitInfoList" key.
 */
public class ConstructionUnitMgr extends BaseMgr<QmConstructionUnit> {

    public ConstructionUnitMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "mConstructionUnitInfoList";
    }

    /**
     * The units of a project in one category, one row per unit code.
     */
    public List<QmConstructionUnit> queryByExt1AndCatId(String projectCode, String catId) {
        Map<String, Object> fieldValues = new HashMap<String, Object>();
        fieldValues.put("ext1", projectCode);
        fieldValues.put("catid", catId);
        return dao.finadDataByMap(fieldValues, "construction_unitcode");
    }

    /**
     * Three key and value pairs that must all match, one row per value of the groupBy column.
     */
    public List<QmConstructionUnit> queryByConditions(String key1, String value1, String key2, String value2,
                                                      String key3, String value3, String groupBy) {
        Map<String, Object> fieldValues = new HashMap<String, Object>();
        fieldValues.put(key1, value1);
        fieldValues.put(key2, value2);
        fieldValues.put(key3, value3);
        return dao.finadDataByMap(fieldValues, groupBy);
    }

    /**
     * Deletes the units of a project.
     */
    public int deleteByIds(String projectCode) {
        Map<String, Object> fieldValues = new HashMap<String, Object>();
        fieldValues.put("ext1", projectCode);
        return dao.deleteDataByMap(fieldValues);
    }

    public long countByExt1(String projectCode) {
        return dao.findListByKeyValues("ext1", projectCode).size();
    }
}
