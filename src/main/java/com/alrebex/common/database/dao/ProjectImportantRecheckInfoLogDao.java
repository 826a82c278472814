/*
 * Specializes BaseDao for ProjectImportantRecheckInfoLog entries; its only member hands the
 * Context to BaseDao's constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfoLog;

public class ProjectImportantRecheckInfoLogDao extends BaseDao<ProjectImportantRecheckInfoLog> {

	public ProjectImportantRecheckInfoLogDao(Context context) {
		super(context);
	}

}
