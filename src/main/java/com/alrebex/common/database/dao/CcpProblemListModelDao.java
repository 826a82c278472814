/*
 * Typed BaseDao over CCProblemModel; all queries and writes come from the inherited helpers.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CCProblemModel;

/**
 * 问题
 */
public class CcpProblemListModelDao extends BaseDao<CCProblemModel>
{

	public CcpProblemListModelDao(Context context)
	{
		super(context);
	}

}
