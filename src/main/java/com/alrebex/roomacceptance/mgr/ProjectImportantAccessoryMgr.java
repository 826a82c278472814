/*
 * Manages problem accessory rows through their DAO. Saving goes to the base class, list lookups go
 * to the DAO's key/value query, and deleteByProblemCode removes every row whose problemcode
 * matches the given code.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ProjectImportantAccessoryDao;
import com.alrebex.roomacceptance.model.ProjectImportantAccessory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectImportantAccessoryMgr extends BaseMgr<ProjectImportantAccessory> {
    public ProjectImportantAccessoryMgr(Context context) {
        super(context);
        dao = new ProjectImportantAccessoryDao(context);
    }

    @Override
    public boolean save(ProjectImportantAccessory mode) {
        return super.save(mode);
    }

    public List<ProjectImportantAccessory> findListByKeys(String... values) {
        return dao.findListByKeyValues(values);
    }

    /**
     * Builds a one-entry column-to-value map, so the DAO deletes all rows that carry this problem
     * code.
     */
    public void deleteByProblemCode(String problemCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("problemcode", problemCode);
        dao.deleteDataByMap(map);
    }
}
