/*
 * BaseDao subclass whose type argument makes the inherited helpers work on CheckItemInfo.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CheckItemInfo;

public class CheckItemInfomDao extends BaseDao<CheckItemInfo>
{

	public CheckItemInfomDao(Context context)
	{
		super(context);
	}

}
