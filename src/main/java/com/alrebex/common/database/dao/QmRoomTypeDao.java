/*
 * Specializes BaseDao for QmRoomType records, with no queries of its own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmRoomType;

public class QmRoomTypeDao extends BaseDao<QmRoomType> {

	public QmRoomTypeDao(Context context) {
		super(context);
	}

}
