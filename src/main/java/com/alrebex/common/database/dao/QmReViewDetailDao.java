/*
 * Specializes BaseDao for QmReViewDetail records; nothing else is declared here.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmReViewDetail;

public class QmReViewDetailDao extends BaseDao<QmReViewDetail> {

	public QmReViewDetailDao(Context context) {
		super(context);
	}

}
