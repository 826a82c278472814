/*
 * Specializes BaseDao for QmRoom records; the constructor only forwards the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmRoom;

public class QmRoomDao extends BaseDao<QmRoom> {

	public QmRoomDao(Context context) {
		super(context);
	}

}
