/*
 * Specializes BaseDao for QmUnitInfo records; the constructor just forwards the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmUnitInfo;

public class QmUnitInfoDao extends BaseDao<QmUnitInfo> {

	public QmUnitInfoDao(Context context) {
		super(context);
	}

}
