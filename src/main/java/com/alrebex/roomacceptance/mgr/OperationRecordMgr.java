/*
 * Binds BaseMgr's generic persistence operations to OperationRecord rows through an
 * OperationRecordDao built from the context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.OperationRecordDao;
import com.alrebex.roomacceptance.model.OperationRecord;

public class OperationRecordMgr extends BaseMgr<OperationRecord>{
	
    public OperationRecordMgr(Context context) {
    	super(context);
    	dao = new OperationRecordDao(context);
    }
    
}
