/*
 * Gives AcceptanceQuestion rows the shared BaseDao helpers; the concrete type argument lets
 * BaseDao resolve the entity class.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.correctionnotice.AcceptanceQuestion;

public class AcceptanceQuestionDao extends BaseDao<AcceptanceQuestion> {

	public AcceptanceQuestionDao(Context context) {
		super(context);
	}

}
