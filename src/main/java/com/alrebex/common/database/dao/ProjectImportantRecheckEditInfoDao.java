/*
 * Specializes BaseDao for ProjectImportantRecheckEditInfo records, with no members besides the
 * Context-forwarding constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ProjectImportantRecheckEditInfo;

public class ProjectImportantRecheckEditInfoDao extends BaseDao<ProjectImportantRecheckEditInfo> {

	public ProjectImportantRecheckEditInfoDao(Context context) {
		super(context);
	}

}
