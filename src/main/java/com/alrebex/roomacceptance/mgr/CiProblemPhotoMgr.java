/*
 * Reads and deletes problem-photo records through the inherited dao, using one shared instance
 * created lazily. The finders match on a business id and skip rows flagged delete, and return an
 * empty list when the query fails. The two raw deletes remove image rows by the status of info
 * rows, joining the image's bussinessId to the info row's id.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CIProblemPhoto;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CiProblemPhotoMgr extends BaseMgr<CIProblemPhoto>{
    private static CiProblemPhotoMgr instance;

    public CiProblemPhotoMgr(){
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "files";
    }

    /**
     * The instance is created on the first call and returned unchanged after that.
     */
    public static CiProblemPhotoMgr getInstance() {
        if (instance == null)
            instance = new CiProblemPhotoMgr();
        return instance;
    }

    public List<CIProblemPhoto> findByBusinessId(String id) {
        try {
            QueryBuilder<CIProblemPhoto, String> queryBuilder = this.dao.queryBuilder();
            // Column names are plain strings, so they must match the mapped names exactly,
            // including the spelling bussinessId. Rows come back oldest createDate first.
            queryBuilder.where().eq("bussinessId", id).and().eq("delete", false);
            queryBuilder.orderBy("createDate", true);
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, not only SQLException, gives an empty list, so callers never get null
            // here.
            return new ArrayList<>();
        }
    }

    public List<CIProblemPhoto> findByBusinessIds(List<String> ids) {
        try {
            QueryBuilder<CIProblemPhoto, String> queryBuilder = this.dao.queryBuilder();
            // Unlike the single-id finder, this sets no order and catches only SQLException.
            queryBuilder.where().in("bussinessId", ids).and().eq("delete", false);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public boolean deleteImagesNotInStatus0(){
        // Removes each image whose bussinessId is not the id of an info row with status '0'. It
        // returns true only when at least one row was deleted.
        String sql = String.format("DELETE FROM hd_rc_QI_PROBLEM_IMAGE WHERE bussinessId NOT IN(SELECT id FROM hd_rc_QI_PROBLEM_INFO WHERE status ='%s')", "0");
        return this.dao.executeRaw(sql) > 0;
    }


    public boolean deleteImagesByStatus(String status){
        // 转义单引号，避免参数破坏拼接的 SQL 语句
        String safeStatus = status == null ? null : status.replace("'", "''");
        // A null status is formatted as the text null and so matches status 'null'. The input a'b
        // becomes status ='a''b'.
        String sql = String.format("DELETE FROM hd_rc_QI_PROBLEM_IMAGE WHERE bussinessId IN(SELECT id FROM hd_rc_QI_PROBLEM_INFO WHERE status ='%s')", safeStatus);
        return this.dao.executeRaw(sql) > 0;
    }

    /**
     * As findByBusinessId, matching id against the given column.
     */
    public List<CIProblemPhoto> findByBusinessId(String column, String id) {
        try {
            QueryBuilder<CIProblemPhoto, String> queryBuilder = this.dao.queryBuilder();
            // The column name goes into the where clause exactly as given.
            queryBuilder.where().eq(column, id).and().eq("delete", false);
            queryBuilder.orderBy("createDate", true);
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
