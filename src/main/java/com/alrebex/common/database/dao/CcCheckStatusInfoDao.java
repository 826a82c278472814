/*
 * Typed BaseDao for CcCheckStatusInfo rows, adding nothing beyond the inherited query and write
 * helpers.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CcCheckStatusInfo;

/**
 * 审核状态
 */
public class CcCheckStatusInfoDao extends BaseDao<CcCheckStatusInfo>
{

	public CcCheckStatusInfoDao(Context context)
	{
		super(context);
	}

}
