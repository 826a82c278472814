/*
 * BaseDao bound to CheckAndAcceptBean, so the inherited helpers read and write that entity's
 * table.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CheckAndAcceptBean;

/**
 * 对验收项的处理
 */
public class CheckAndAcceptDao extends BaseDao<CheckAndAcceptBean>
{

	public CheckAndAcceptDao(Context context)
	{
		super(context);
	}

}
