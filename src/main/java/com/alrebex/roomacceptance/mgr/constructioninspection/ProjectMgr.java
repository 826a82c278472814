/*
 * Looks up construction-inspection projects by project number through a ProjectDao and gathers the
 * projects listed on a user, routing BaseMgr's findById to the same lookup.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.ProjectDao;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.ConstructionInspectionProject;
import com.alrebex.roomacceptance.model.ConstructionInspectionUser;

import java.util.ArrayList;
import java.util.List;

public class ProjectMgr extends BaseMgr {
    public ProjectMgr(Context context) {
        super(context);

        // Configures the inherited jsonKey and dao; every lookup here goes through this
        // ProjectDao.
        this.jsonKey = "zproj";
        dao = new ProjectDao(context);
    }

    public ConstructionInspectionProject findProjectByNo(String projectNo) {
        // Matches the zprojNo key and casts whatever the DAO returns to the project type.
        return (ConstructionInspectionProject) dao.findByKeyValues("zprojNo", projectNo);
    }

    public List<ConstructionInspectionProject> getProjectsForUser(ConstructionInspectionUser user) {
        // A null user yields an empty list.
        if(user == null) {
            return new ArrayList<>();
        }

        List<ConstructionInspectionProject> projects = new ArrayList<>();
        for(String zprojNo : user.getZprojNos()) {
            // Project numbers with no stored project are skipped, so the result can be shorter
            // than the user's list; the order follows getZprojNos.
            ConstructionInspectionProject project = findProjectByNo(zprojNo);
            if(project != null) {
                projects.add(project);
            }
        }
        return projects;
    }

    @Override
    public Object findById(String id) {
        // Reads the id as a project number.
        return findProjectByNo(id);
    }
}
