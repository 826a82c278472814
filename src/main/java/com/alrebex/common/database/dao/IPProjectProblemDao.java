/*
 * Manages IPProjectProblem rows keyed by project and editing user in changed_by. It finds the
 * highest zsn, deletes by user and project or by any column map, and lists rows with the highest
 * zsn first.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.IPProjectProblem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPProjectProblemDao extends BaseDao<IPProjectProblem> {

    public IPProjectProblemDao(Context context) {
        super(context);
    }

    public long getMaxZSN(String projectCode, String userId) {
        try {
            // queryRawValue returns the single long produced by max(zsn); any exception makes the
            // method return 0.
            return myDaoOpe.queryRawValue("select max(zsn) from hd_rc_IP_PROJECT_PROBLEM where projectCode = ? and changed_by = ?", projectCode, userId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A row is deleted only when both changed_by and projectCode match.
     */
    public void deleteByUserAndProject(String user, String project) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("changed_by", user);
        map.put("projectCode", project);
        deleteDataByMap(map);
    }

    public int deleteByFieldMap(Map<String, Object> para) {
        // Any column-to-value map goes straight to the inherited delete, and its count is
        // returned; keys are column names.
        return deleteDataByMap(para);
    }

    public List<IPProjectProblem> getListByProjectCode(String userId, String projectCode) {
        List<IPProjectProblem> result = new ArrayList<IPProjectProblem>();
        try {
            // Sorted by zsn descending, so the first element has the highest zsn; errors are
            // printed and give an empty list.
            result.addAll(myDaoOpe.queryBuilder().orderBy("zsn", false).where().eq("changed_by", userId).and().eq("projectCode", projectCode).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
