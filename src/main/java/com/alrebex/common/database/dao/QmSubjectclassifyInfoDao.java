/*
 * Specializes BaseDao for QmSubjectclassifyInfo records; its single constructor hands the Context
 * to BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmSubjectclassifyInfo;

public class QmSubjectclassifyInfoDao extends BaseDao<QmSubjectclassifyInfo> {

	public QmSubjectclassifyInfoDao(Context context) {
		super(context);
	}

}
