/*
 * Specializes BaseDao for QmFloor records and adds nothing to the base class.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmFloor;

public class QmFloorDao extends BaseDao<QmFloor> {

	public QmFloorDao(Context context) {
		super(context);
	}

}
