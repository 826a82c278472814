/*
 * Specializes BaseDao for ProjectCheckInfo and only forwards the Context to the base constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ProjectCheckInfo;

public class ProjectCheckInfoDao extends BaseDao<ProjectCheckInfo> {

	public ProjectCheckInfoDao(Context context) {
		super(context);
	}
}
