/*
 * Specializes BaseDao for QualityCheckAccessory records; data access comes entirely from the base
 * class.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QualityCheckAccessory;

public class QualityCheckAccessoryDao extends BaseDao<QualityCheckAccessory> {

	public QualityCheckAccessoryDao(Context context) {
		super(context);
	}
}
