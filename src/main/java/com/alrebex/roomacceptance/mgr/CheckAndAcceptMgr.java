/*
 * Binds CheckAndAcceptBean to its dao and sets "batchs" as the JSON key, so the inherited BaseMgr
 * operations work on that table.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CheckAndAcceptDao;
import com.alrebex.roomacceptance.model.CheckAndAcceptBean;

public class CheckAndAcceptMgr extends BaseMgr<CheckAndAcceptBean> {

    public CheckAndAcceptMgr(Context context){
        super(context);
        jsonKey = "batchs";
        dao = new CheckAndAcceptDao(context);
    }

    public int deleteBean(CheckAndAcceptBean bean) {
        return delete(bean);
    }
}
