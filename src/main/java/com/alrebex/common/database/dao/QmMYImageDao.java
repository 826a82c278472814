/*
 * Specializes BaseDao for QmMYImage records; its constructor just forwards the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmMYImage;

public class QmMYImageDao extends BaseDao<QmMYImage> {

	public QmMYImageDao(Context context) {
		super(context);
	}
	
}
