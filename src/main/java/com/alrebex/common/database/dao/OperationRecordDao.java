/*
 * Specializes BaseDao for OperationRecord rows, with no methods beyond the constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.OperationRecord;

public class OperationRecordDao extends BaseDao<OperationRecord> {

	public OperationRecordDao(Context context) {
		super(context);
	}

}
