/*
 * Manages IPConstructProcess rows scoped by the editing user in changed_by, plus either a project
 * code or unit codes. Single-value deletes build a column-to-value map for the inherited
 * deleteDataByMap. The list-based delete and query use ORMLite builders with an IN clause, and
 * they print and swallow their errors.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.model.IPConstructProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPConstructProcessDao extends BaseDao<IPConstructProcess> {

    public IPConstructProcessDao(Context context) {
        super(context);
    }

    /**
     * Removes rows where both changed_by equals user and projectCode equals project; map keys are
     * column names and must match the model's columns.
     */
    public void deleteByUserAndProject(String user, String project) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("changed_by", user);
        map.put("projectCode", project);
        deleteDataByMap(map);
    }

    /**
     * Same as the project delete, but matches the single unit code in unitcode instead.
     */
    public void deleteByUserAndUnit(String user, String unit) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("changed_by", user);
        map.put("unitcode", unit);
        deleteDataByMap(map);
    }

    public void deleteByUserAndUnitList(String user, List<String> unitCodes) {
        try {
            DeleteBuilder<IPConstructProcess, Long> db = myDaoOpe.deleteBuilder();
            // The Where is created from db itself, so db.delete() below applies this filter and
            // removes the user's rows in any listed unit in one statement.
            Where<IPConstructProcess, Long> where = db.where();
            where.eq("changed_by", user).and().in("unitcode", unitCodes);
            db.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<IPConstructProcess> getListByUnitCodeList(String user, String project, List<String> unitCodes) {
        List<IPConstructProcess> result = new ArrayList<IPConstructProcess>();
        try {
            // Returns the user's rows for the project limited to the listed units; a failure is
            // printed and yields an empty list.
            result.addAll(myDaoOpe.queryBuilder().where().eq("changed_by", user).and().eq("projectCode", project).and().in("unitcode", unitCodes).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
