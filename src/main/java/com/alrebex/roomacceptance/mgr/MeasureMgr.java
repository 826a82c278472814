/*
 * Supplies one shared manager for QmMeasure records, created on first use under a double-checked
 * lock. Its constructor sets the inherited jsonKey and installs a QmMeasureDao built from the
 * application context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmMeasureDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmMeasure;

/**
 * Description: 测量管理类
 */
public class MeasureMgr extends BaseMgr<QmMeasure> {
    private static MeasureMgr instance;

    /**
     * Lets getInstance build the manager without a caller-supplied context by chaining to the
     * application instance.
     */
    private MeasureMgr() {
        this(BaseApplication.getInstance());
    }
    private MeasureMgr(Context context) {
        super(context);
        jsonKey = "measureInfoList";
        dao = new QmMeasureDao(context);
    }
    
    public static MeasureMgr getInstance() {
        if(instance == null) {
            synchronized (MeasureMgr.class) {
                if(instance == null) {
                    instance = new MeasureMgr();
                }
            }
        }
        return instance;
    }
    
    
    
    

}
