/*
 * Gives access to stored QmDW records through the dao set up by the constructor.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmDWDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmDW;

import java.util.List;

public class QmDWMgr extends BaseMgr<QmDW> {


    public QmDWMgr() {
        this(BaseApplication.getInstance());
    }

    public QmDWMgr(Context context) {
        super(context);
        jsonKey = "qmDWList";
        dao = new QmDWDao(context);
    }

    /**
     * Matches the dwid column against zcptzr and returns every hit.
     */
    public List<QmDW> findByDwid(String zcptzr){
        return dao.findListByKeyValues("dwid",zcptzr);
    }

}
