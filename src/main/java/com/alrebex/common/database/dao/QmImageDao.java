/*
 * Specializes BaseDao for QmImage records, with no methods of its own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmImage;

public class QmImageDao extends BaseDao<QmImage> {

	public QmImageDao(Context context) {
		super(context);
	}

}
