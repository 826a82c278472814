/*
 * Gives CcDocumentFileModel rows BaseDao's helpers; the type argument lets BaseDao's constructor
 * find the entity class.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CcDocumentFileModel;

/**
 * 附件处理
 */
public class CcpCcDocumentFileModelDao extends BaseDao<CcDocumentFileModel>
{

	public CcpCcDocumentFileModelDao(Context context)
	{
		super(context);
	}

}
