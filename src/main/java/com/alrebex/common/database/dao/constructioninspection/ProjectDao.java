package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.ConstructionInspectionProject;

public class ProjectDao extends BaseDao<ConstructionInspectionProject> {
    public ProjectDao(Context c) {
        super(c);
    }
}
