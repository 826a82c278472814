/*
 * Specializes BaseDao for QmQMUploadVersion records and declares only a constructor that forwards
 * the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmQMUploadVersion;

public class QmQMUploadVersionDao extends BaseDao<QmQMUploadVersion> {

	public QmQMUploadVersionDao(Context context) {
		super(context);
	}
	
}
