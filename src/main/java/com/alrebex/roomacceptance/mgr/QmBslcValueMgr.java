/*
 * Maps zbslc codes to the zbslcms descriptions stored as QmBslcValue rows, using a DAO declared
 * inside the manager.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmBslcValue;

public class QmBslcValueMgr extends BaseMgr<QmBslcValue>{
	public QmBslcValueMgr() {
    	this(BaseApplication.getInstance());
    }
	public QmBslcValueMgr(Context appContext) {
		super(appContext);
		jsonKey = "bslcList";
        dao = new QmBslcValueDao(appContext);
	}
	
	/**
	 * Inner DAO subclass that adds nothing to BaseDao.
	 */
	public class QmBslcValueDao extends BaseDao<QmBslcValue> {

		public QmBslcValueDao(Context context) {
			super(context);
		}
	}
	
	/**
	 * Returns the zbslcms of the row whose zbslc equals code, or the code itself when no row
	 * matches.
	 */
	public String getDescriptionByCode(String code){
		QmBslcValue bslcValue = dao.findByKeyValues("zbslc", code);
		if (bslcValue != null) {
			return bslcValue.getZbslcms();
		}
		return code;
	}
}
