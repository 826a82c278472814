/*
 * Specializes BaseDao for ProjectImportantRecheckPicInfo records and adds nothing beyond passing
 * the Context to BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;

public class ProjectImportantRecheckPicInfoDao extends BaseDao<ProjectImportantRecheckPicInfo> {

	public ProjectImportantRecheckPicInfoDao(Context context) {
		super(context);
	}

}
