/*
 * Specializes BaseDao for ProjectImportantInfo; its one constructor just passes the Context up.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ProjectImportantInfo;

public class ProjectImportantInfoDao extends BaseDao<ProjectImportantInfo> {

	public ProjectImportantInfoDao(Context context) {
		super(context);
	}
}
