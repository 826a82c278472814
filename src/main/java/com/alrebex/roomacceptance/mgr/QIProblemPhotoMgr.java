package com.alrebex.roomacceptance.mgr;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 质量巡检问题的照片（hd_rc_QI_PROBLEM_IMAGE）。bussinessId is the problem's id. The sync payload
 * array is read from the "files" key.
 */
public class QIProblemPhotoMgr extends BaseMgr<QIProblemPhoto> {
    private static QIProblemPhotoMgr instance;

    public QIProblemPhotoMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "files";
    }

    public static QIProblemPhotoMgr getInstance() {
        if (instance == null)
            instance = new QIProblemPhotoMgr();
        return instance;
    }

    /**
     * The photos of one problem that are not marked deleted, oldest first.
     */
    public List<QIProblemPhoto> queryByBusinessId(String id) {
        try {
            QueryBuilder<QIProblemPhoto, Long> queryBuilder = this.dao.queryBuilder();
            queryBuilder.where().eq("bussinessId", id).and().eq("delete", false);
            queryBuilder.orderBy("createDate", true);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<QIProblemPhoto> queryByBusinessIds(List<String> ids) {
        try {
            QueryBuilder<QIProblemPhoto, Long> queryBuilder = this.dao.queryBuilder();
            queryBuilder.where().in("bussinessId", ids).and().eq("delete", false);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Removes the photos of the problems that have this status. Returns true when a row was
     * removed.
     */
    public boolean deleteImagesByStatus(String status) {
        return this.dao.executeRaw("DELETE FROM " + dao.getTableName()
                + " WHERE bussinessId IN(SELECT id FROM hd_rc_QI_PROBLEM_INFO WHERE status = ?)", status) > 0;
    }
}
