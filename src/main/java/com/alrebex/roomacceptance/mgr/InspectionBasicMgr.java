/*
 * Binds inspection basic rows to their dao and sets the JSON key to "basiclist"; all other
 * behaviour comes from the base manager.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.InspectionBasicDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.correctionnotice.InspectionBasic;

public class InspectionBasicMgr extends BaseMgr<InspectionBasic> {


    private static InspectionBasicMgr instance;

    /**
     * The first call builds the shared instance on the application context; later calls reuse it.
     */
    public static InspectionBasicMgr getInstance() {
        if (instance == null) {
            instance = new InspectionBasicMgr();
        }
        return instance;
    }

    public InspectionBasicMgr() {
        this(BaseApplication.getInstance());
    }

    public InspectionBasicMgr(Context context) {
        super(context);
        jsonKey = "basiclist";
        dao = new InspectionBasicDao(context);
    }

}
