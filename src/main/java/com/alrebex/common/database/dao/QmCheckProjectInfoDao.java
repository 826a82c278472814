/*
 * Specializes BaseDao for QmCheckProjectInfo records, with only a constructor that forwards the
 * Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmCheckProjectInfo;

public class QmCheckProjectInfoDao extends BaseDao<QmCheckProjectInfo> {

	public QmCheckProjectInfoDao(Context context) {
		super(context);
	}
	
}
