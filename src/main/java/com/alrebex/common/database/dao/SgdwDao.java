/*
 * Adds to the shared Sgdw data access a bulk delete keyed on the changer and the project.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.Sgdw;

import java.util.HashMap;
import java.util.Map;

public class SgdwDao extends BaseDao<Sgdw> {

    public SgdwDao(Context context) {
        super(context);
    }

    public void deleteByUserAndProject(String userName, String projectCode){
        // The map pairs column names with values for deleteDataByMap: changed_by takes userName
        // and projectCode takes projectCode.
        Map<String, Object> fkVal = new HashMap<>();
        fkVal.put("changed_by", userName);
        fkVal.put("projectCode", projectCode);
        deleteDataByMap(fkVal);
    }
}
