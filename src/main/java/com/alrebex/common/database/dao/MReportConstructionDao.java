/*
 * Manages MReportConstruction rows scoped by the editing user in the Editor column, plus either a
 * project code in Projectcode or unit codes in unitcode. Single-value deletes build a
 * column-to-value map for the inherited deleteDataByMap. The list-based delete and query use
 * ORMLite builders with an IN clause, and they print and swallow their errors.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.model.MReportConstruction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MReportConstructionDao extends BaseDao<MReportConstruction> {

    public MReportConstructionDao(Context context) {
        super(context);
    }

    /**
     * Both Editor and Projectcode must match; the capitalised keys are column names and must match
     * the model exactly.
     */
    public void deleteByUserAndProject(String user, String project) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Editor", user);
        map.put("Projectcode", project);
        deleteDataByMap(map);
    }

    public void deleteByUserAndUnitList(String user, List<String> unitCodes) {
        try {
            // The Where below comes from this builder, so db.delete() removes in one statement the
            // user's rows in any listed unit.
            DeleteBuilder<MReportConstruction, Long> db = myDaoOpe.deleteBuilder();
            Where<MReportConstruction, Long> where = db.where();
            where.eq("Editor", user).and().in("unitcode", unitCodes);
            db.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<MReportConstruction> getDataByUnitCodeList(String user, String project, List<String> unitCodes) {
        List<MReportConstruction> result = new ArrayList<MReportConstruction>();
        try {
            // Returns the user's rows for the project limited to the listed units; a failure is
            // printed and yields an empty list.
            result.addAll(myDaoOpe.queryBuilder().where().eq("Editor", user).and().eq("Projectcode", project).and().in("unitcode", unitCodes).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes the user's rows for one unit, matching Editor and unitcode together.
     */
    public void deleteByUserAndUnit(String user, String unit) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Editor", user);
        map.put("unitcode", unit);
        deleteDataByMap(map);

    }
}
