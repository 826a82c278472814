/*
 * Specializes BaseDao for QmProjectclassifyInfo records; all data access is inherited from the
 * base class.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;

public class QmProjectclassifyInfoDao extends BaseDao<QmProjectclassifyInfo> {

	public QmProjectclassifyInfoDao(Context context) {
		super(context);
	}

}
