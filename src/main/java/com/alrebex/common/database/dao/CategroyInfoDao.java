/*
 * Typed BaseDao for CategoryInfo rows; the type argument supplies BaseDao's entity class.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CategoryInfo;

public class CategroyInfoDao extends BaseDao<CategoryInfo>
{

	public CategroyInfoDao(Context context)
	{
		super(context);
	}
}
