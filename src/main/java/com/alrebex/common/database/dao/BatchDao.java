/*
 * Binds BaseDao's generic query and write helpers to Batch rows.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.Batch;

public class BatchDao extends BaseDao<Batch> {

	public BatchDao(Context context) {
		super(context);
	}
}
