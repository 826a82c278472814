/*
 * Specializes BaseDao for QmHtWbs records; only the Context is passed through.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmHtWbs;

public class QmHtWbsDao extends BaseDao<QmHtWbs> {

	public QmHtWbsDao(Context context) {
		super(context);
	}

}
