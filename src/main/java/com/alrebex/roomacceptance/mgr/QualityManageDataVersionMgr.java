/*
 * Tracks upload version records per project and type, optionally narrowed by group (stored as
 * qmZfl) and ext1. Every method passes the current user's id from UserSession as the creator. The
 * query methods read the version string through the dao's queryQmUploadVersion, and the refresh
 * methods delete the matching records.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QualityManageDataVersionDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QualityManageDataVersion;

import java.util.List;

/**
 * 平台管理多个数据上传检查
 */
public class QualityManageDataVersionMgr extends BaseMgr<QualityManageDataVersion> {

    public QualityManageDataVersionMgr() {
        // Uses the application context of the app instance.
        this(BaseApplication.getInstance().getApplicationContext());
    }

    public QualityManageDataVersionMgr(Context context) {
        super(context);
        this.dao = new QualityManageDataVersionDao(context);
    }

    public String queryUploadVersion(String projectCode, String type) {

        String creator = UserSession.getUserId(appContext);

        // The cast holds because the constructor assigns a QualityManageDataVersionDao.
        QualityManageDataVersionDao dao = (QualityManageDataVersionDao)this.dao;
        String uploadVersion = dao.queryQmUploadVersion(creator, projectCode, type);

        return uploadVersion;
    }

    public void refreshByProjectAndType(String projectCode, String type) {
        String creator = UserSession.getUserId(appContext);
        // Collects this user's records for the project and type, then deletes them all via
        // deleteAll.
        List<QualityManageDataVersion> list = dao.findListByKeyValues("creator", creator,
                "projectCode", projectCode,
                "type", type);

        deleteAll(list);
    }

    public String queryUploadVersionDetail(String projectCode, String type, String zfl, String ext1) {
        String creator = UserSession.getUserId(appContext);
        QualityManageDataVersionDao dao = (QualityManageDataVersionDao)this.dao;
        String uploadVersion = dao.queryQmUploadVersion(creator, projectCode, type, zfl, ext1);

        return uploadVersion;
    }

    public void refreshByProjectTypeZfl(String projectCode, String type, String zfl, String ext1) {
        String creator = UserSession.getUserId(appContext);
        // The group is matched on the qmZfl column; all five values must match for a record to be
        // deleted.
        List<QualityManageDataVersion> list = dao.findListByKeyValues("creator", creator,
                "projectCode", projectCode,
                "type", type,
                "qmZfl", zfl,
                "ext1", ext1);

        deleteAll(list);
    }
}
