/*
 * Specializes BaseDao for QmConstructionUnitInfo records; its only member forwards the Context to
 * BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;

public class QmConstructionUnitInfoDao extends BaseDao<QmConstructionUnitInfo> {

	public QmConstructionUnitInfoDao(Context context) {
		super(context);
	}

}
