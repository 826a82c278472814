/*
 * Reuses every BaseDao helper for CcRoleModel rows; the subclass only fixes the type.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CcRoleModel;

public class CcRoleModelDao extends BaseDao<CcRoleModel>
{

	public CcRoleModelDao(Context context)
	{
		super(context);
	}

}
