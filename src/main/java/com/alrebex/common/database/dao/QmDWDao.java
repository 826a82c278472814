/*
 * Specializes BaseDao for QmDW; only the Context is forwarded.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmDW;

public class QmDWDao extends BaseDao<QmDW> {

	public QmDWDao(Context context) {
		super(context);
	}

}
