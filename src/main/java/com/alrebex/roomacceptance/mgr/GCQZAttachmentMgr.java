/*
 * Reads GCQZAttachment rows by bussinessId through GCQZAttachmentDao, and offers a lazily created
 * shared instance built on the application context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.GCQZAttachmentDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.GCQZAttachment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：巡检报告质量缺陷附件数据处理

 */

public class GCQZAttachmentMgr extends BaseMgr<GCQZAttachment> {

    public List<GCQZAttachment> findListByBussinessId(String bussinessId) {
        List<GCQZAttachment> list = new ArrayList<>();
        try {
            // The method always returns a fresh list, which is empty when no row matches or the
            // query throws SQLException, so callers need no null check.
            List<GCQZAttachment> queryedList = dao.queryBuilder().where().eq("bussinessId",bussinessId).query();
            if (queryedList != null && queryedList.size() > 0) list.addAll(queryedList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /*--------------单例模式------------------*/
    private static GCQZAttachmentMgr instance = null;
    /**单例*/
    public static GCQZAttachmentMgr getInstance() {
        // The outer test skips locking once the instance exists. The inner test stops two threads
        // that both passed the first test from each creating an instance.
        if (instance == null) {
            synchronized(GCQZAttachmentMgr.class) {
                if (instance == null) {
                    instance = new GCQZAttachmentMgr();
                }
            }
        }
        return instance;
    }
    /**
     * getInstance shares one object, but this public constructor still lets callers create
     * separate managers.
     */
    public GCQZAttachmentMgr() {
        this(BaseApplication.getInstance());
    }
    public GCQZAttachmentMgr(Context context) {
        super(context);
        dao = new GCQZAttachmentDao(context);
        jsonKey = "";
    }
}
