/*
 * Specializes BaseDao for ProjectImportantAccessory records and adds no queries beyond what the
 * base class offers.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ProjectImportantAccessory;

public class ProjectImportantAccessoryDao extends BaseDao<ProjectImportantAccessory> {

	public ProjectImportantAccessoryDao(Context context) {
		super(context);
	}

}
