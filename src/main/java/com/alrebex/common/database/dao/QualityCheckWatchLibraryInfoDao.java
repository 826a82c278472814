/*
 * Specializes BaseDao for QualityCheckWatchLibraryInfo records, with only a constructor that
 * passes the Context to BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;

public class QualityCheckWatchLibraryInfoDao extends BaseDao<QualityCheckWatchLibraryInfo> {

	public QualityCheckWatchLibraryInfoDao(Context context) {
		super(context);
	}
}
