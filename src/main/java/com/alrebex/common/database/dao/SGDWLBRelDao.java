/*
 * Provides SGDWLBRel storage through BaseDao, with no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.SGDWLBRel;

public class SGDWLBRelDao extends BaseDao<SGDWLBRel> {

	public SGDWLBRelDao(Context context) {
		super(context);
	}

}
