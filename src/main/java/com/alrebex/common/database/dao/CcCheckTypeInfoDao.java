/*
 * BaseDao subclass fixing the entity type to CcCheckTypeInfo; no methods of its own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CcCheckTypeInfo;

public class CcCheckTypeInfoDao extends BaseDao<CcCheckTypeInfo>
{

	public CcCheckTypeInfoDao(Context context)
	{
		super(context);
	}
	
}
