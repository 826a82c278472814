/*
 * Stores edited recheck records that are read from the "recheckInfos" JSON array, and looks them
 * up by project code and creating user. Update and save pass straight through to the base class.
 * The remaining methods are thin wrappers over the DAO's key/value queries and its delete-all.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ProjectImportantRecheckEditInfoDao;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckEditInfo;

import java.util.List;

import org.json.JSONObject;

public class ProjectImportantRecheckEditInfoMgr extends BaseMgr<ProjectImportantRecheckEditInfo> {

    public ProjectImportantRecheckEditInfoMgr(Context context) {
        super(context);
        jsonKey = "recheckInfos";
        dao = new ProjectImportantRecheckEditInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        super.updateFromJson(jsonObject);
    }

    @Override
    public boolean save(ProjectImportantRecheckEditInfo mode) {
        return super.save(mode);
    }

    public List<ProjectImportantRecheckEditInfo> listByProjectAndUser(String projectCode, String user) {
        // The array holds column/value pairs: the project code first, then the creating user.
        return dao.findListByKeyValues(new String[]{"projectcode", projectCode, "createuser", user});
    }

    /**
     * Returns whatever count the DAO's deleteAll reports.
     */
    public int clearAll() {
        return dao.deleteAll();
    }

    public ProjectImportantRecheckEditInfo findByProjectAndUser(String projectCode, String user) {
        // The single-record form of listByProjectAndUser, using the same two column/value pairs.
        return dao.findByKeyValues("projectcode", projectCode, "createuser", user);
    }

    public ProjectImportantRecheckEditInfo findByKeys(String... values) {
        return dao.findByKeyValues(values);
    }

    public List<ProjectImportantRecheckEditInfo> findListByKeys(String... values) {
        return dao.findListByKeyValues(values);
    }
}
