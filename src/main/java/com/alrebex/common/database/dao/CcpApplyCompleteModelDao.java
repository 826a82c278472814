/*
 * Typed BaseDao for CcpApplyCompleteModel rows; its generic argument is what BaseDao reflects on.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;

public class CcpApplyCompleteModelDao extends BaseDao<CcpApplyCompleteModel>
{

	public CcpApplyCompleteModelDao(Context context)
	{
		super(context);
	}

}
