/*
 * Specializes BaseDao for OneProjectUnitEdit records; the constructor only forwards the Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.OneProjectUnitEdit;

public class OneProjectUnitEditDao extends BaseDao<OneProjectUnitEdit> {

	public OneProjectUnitEditDao(Context context) {
		super(context);
	}

}
