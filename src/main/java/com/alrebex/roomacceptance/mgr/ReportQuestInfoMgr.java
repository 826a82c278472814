/*
 * Binds report question info records to a ReportQuestInfoDao. It also offers a shared instance,
 * created lazily on the application context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ReportQuestInfoDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.correctionnotice.ReportQuestInfo;

public class ReportQuestInfoMgr extends BaseMgr<ReportQuestInfo> {

    private static ReportQuestInfoMgr instance;

    /**
     * Created on the first call and reused after that. The no-argument constructor supplies
     * BaseApplication.getInstance() as the context.
     */
    public static ReportQuestInfoMgr getInstance() {
        if (instance == null) {
            instance = new ReportQuestInfoMgr();
        }
        return instance;
    }

    public ReportQuestInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public ReportQuestInfoMgr(Context context) {
        super(context);
        jsonKey = "reportQuestInfos";
        dao = new ReportQuestInfoDao(context);
    }
}
