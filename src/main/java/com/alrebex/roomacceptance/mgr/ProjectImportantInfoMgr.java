/*
 * Replaces the local important-info table with the server's "recheckInfos" array on each JSON
 * update, and reads records by project code.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ProjectImportantInfoDao;
import com.alrebex.roomacceptance.model.ProjectImportantInfo;

import java.util.List;

import org.json.JSONObject;

public class ProjectImportantInfoMgr extends BaseMgr<ProjectImportantInfo> {
    public ProjectImportantInfoMgr(Context context) {
        super(context);
        jsonKey = "recheckInfos";
        this.dao = new ProjectImportantInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        // Emptying the table first means rows that are missing from the new payload do not survive
        // the update.
        dao.deleteAll();
        super.updateFromJson(jsonObject);
    }

    public List<ProjectImportantInfo> listByProjectCode(String projectCode){
        return dao.findListByKeyValues("projectcode", projectCode);
    }
}
