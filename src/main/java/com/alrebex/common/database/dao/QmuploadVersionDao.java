/*
 * Specializes BaseDao for QmuploadVersion records and declares nothing but the Context
 * constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmuploadVersion;

public class QmuploadVersionDao extends BaseDao<QmuploadVersion> {

	public QmuploadVersionDao(Context context) {
		super(context);
	}

}
