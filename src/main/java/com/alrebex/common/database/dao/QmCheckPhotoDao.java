/*
 * Specializes BaseDao for QmCheckPhoto records; its constructor only forwards the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmCheckPhoto;

public class QmCheckPhotoDao extends BaseDao<QmCheckPhoto> {

	public QmCheckPhotoDao(Context context) {
		super(context);
	}

}
