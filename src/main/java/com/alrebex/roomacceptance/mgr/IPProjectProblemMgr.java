/*
 * Stores and queries project problem rows. Server JSON is parsed by the base manager and merged in
 * through addOrUpdate without clearing old rows first. Reads, the maximum-ZSN lookup and project
 * deletes go through the problem dao's helpers and are scoped to the session user.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.IPProjectProblemDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPProjectProblem;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IPProjectProblemMgr extends BaseMgr<IPProjectProblem> {
    private static IPProjectProblemMgr instance;

    public static IPProjectProblemMgr getInstance() {
        if(instance == null){
            instance = new IPProjectProblemMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public IPProjectProblemMgr(Context context) {
        super(context);
        jsonKey = "";
        dao = new IPProjectProblemDao(context);
    }


    @Override
    public void updateFromJson(JSONObject json) {
        // No delete comes before the merge and no user id is stamped, so rows missing from the
        // response stay in place.
        List<IPProjectProblem> list = parseList(json);
        dao.addOrUpdate(list);
    }

    public void saveProblem(IPProjectProblem problem) {
        dao.addOrUpdate(problem);
    }

    public List<IPProjectProblem> findByProjectCode(String projectCode) {
        String userId = UserSession.getUserId(appContext);
        return ((IPProjectProblemDao) dao).getListByProjectCode(userId, projectCode);
    }

    /**
     * 取出当前用户ZSN的最大值
     */
    public long getMaxZsn(String projectCode) {
        String userId = UserSession.getUserId(appContext);
        // The dao helper takes the project code first and the user id second, the reverse of the
        // order getListByProjectCode uses.
        return ((IPProjectProblemDao) dao).getMaxZSN(projectCode, userId);
    }

    /**
     * 删除当前用户指定项目的问题
     */
    public void deleteByProjectCode(String projectCode) {
        String userId = UserSession.getUserId(appContext);
        ((IPProjectProblemDao) dao).deleteByUserAndProject(userId, projectCode);
    }

    /**
     * Deletes by an arbitrary column map with no user scoping and returns whatever count the dao
     * reports.
     */
    public int deleteByFieldMap2(Map<String, Object> dataMap) {
       return  ((IPProjectProblemDao) dao).deleteByFieldMap(dataMap);
    }
}
