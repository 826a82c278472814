/*
 * Specializes BaseDao for QmConstructionUnitInfoRefer records and declares only the
 * Context-forwarding constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmConstructionUnitInfoRefer;

public class QmConstructionUnitInfoReferDao extends BaseDao<QmConstructionUnitInfoRefer> {

	public QmConstructionUnitInfoReferDao(Context context) {
		super(context);
	}

}
