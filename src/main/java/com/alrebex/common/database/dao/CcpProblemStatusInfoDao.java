/*
 * Typed BaseDao over CcProblemStatusInfo; all queries and writes come from the inherited helpers.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CcProblemStatusInfo;

public class CcpProblemStatusInfoDao extends BaseDao<CcProblemStatusInfo>
{

	public CcpProblemStatusInfoDao(Context context)
	{
		super(context);
	}

}
