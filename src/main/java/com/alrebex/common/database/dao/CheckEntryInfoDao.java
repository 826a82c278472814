/*
 * BaseDao subclass whose type argument makes the inherited helpers work on CheckEntryInfo.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CheckEntryInfo;

public class CheckEntryInfoDao extends BaseDao<CheckEntryInfo>
{

	public CheckEntryInfoDao(Context context)
	{
		super(context);
	}
	
}
