/*
 * Specializes BaseDao for ProjectClassifyInfo records; the constructor only forwards the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ProjectClassifyInfo;

public class ProjectClassifyInfoDao extends BaseDao<ProjectClassifyInfo> {

	public ProjectClassifyInfoDao(Context context) {
		super(context);
	}

}
