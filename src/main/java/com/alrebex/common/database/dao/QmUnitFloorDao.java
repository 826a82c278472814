/*
 * Specializes BaseDao for QmUnitFloor records and adds no members beyond the constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmUnitFloor;

public class QmUnitFloorDao extends BaseDao<QmUnitFloor> {

	public QmUnitFloorDao(Context context) {
		super(context);
	}

}
