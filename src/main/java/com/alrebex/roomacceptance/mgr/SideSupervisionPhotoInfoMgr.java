/*
 * Tracks supervision photo records through a SideSupervisionPhotoInfoDao, keyed by photoId and
 * grouped by questionId. A string status column drives the upload cycle: getPendingUpload picks
 * rows with status 0 or 2, while getUploadedBefore and deleteUploaded act on status 1. saveAll4
 * and savePhotos insert only photos whose photoId is not stored yet, using getByPhotoId for the
 * check. Query failures print a stack trace and leave an empty list or null.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.SideSupervisionPhotoInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SideSupervisionPhotoInfoMgr extends BaseMgr<SideSupervisionPhotoInfo> {

    public SideSupervisionPhotoInfoMgr(Context context) {
        super(context);
        jsonKey = "attachment";
        dao = new SideSupervisionPhotoInfoDao(context);
    }

    public void deleteByQuestionId(String questionId) {
        // Removes every photo row for the question, whatever its status, and logs the count.
        DeleteBuilder<SideSupervisionPhotoInfo, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().eq("questionId", questionId);
            Logger.debug("delete counts:" + deleteBuilder.delete());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<SideSupervisionPhotoInfo> getPhotosByQuestionId(String questionId) {
        List<SideSupervisionPhotoInfo> photos = new ArrayList<>();
        // Uses the same filter as findPhotosByQuestionId, but this one catches only SQLException.
        QueryBuilder<SideSupervisionPhotoInfo, Integer> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where().eq("questionId", questionId);
            photos = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return photos;
    }

    public List<SideSupervisionPhotoInfo> getPendingUpload() {
        QueryBuilder<SideSupervisionPhotoInfo, Integer> queryBuilder = dao.queryBuilder();
        List<SideSupervisionPhotoInfo> local = new ArrayList<>();
        try {
            // Status is stored as a string, so the comparisons use "0" and "2". Rows in either
            // state are returned together, with no order set.
            queryBuilder.where().eq("status", "0").or().eq("status", "2");
            local = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return local;
    }

    public List<SideSupervisionPhotoInfo> getByFlag(int flag) {
        List<SideSupervisionPhotoInfo> items = new ArrayList<>();
        try {
            QueryBuilder<SideSupervisionPhotoInfo, Integer> queryBuilder = dao.queryBuilder();
            // flag is compared as an int, unlike the string status column.
            queryBuilder.where().eq("flag", flag);
            items = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public List<SideSupervisionPhotoInfo> findPhotosByQuestionId(String questionId) {
        List<SideSupervisionPhotoInfo> items = new ArrayList<>();
        try {
            QueryBuilder<SideSupervisionPhotoInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("questionId", questionId);
            items = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * 获取某天及以前已上传的照片
     */
    public List<SideSupervisionPhotoInfo> getUploadedBefore(String date) {
        List<SideSupervisionPhotoInfo> items = new ArrayList<>();
        try {
            QueryBuilder<SideSupervisionPhotoInfo, Integer> queryBuilder = dao.queryBuilder();
            // Requires status "1", a non-null createDate, and createDate less than or equal to
            // date, so the given day itself is included.
            queryBuilder.where().eq("status", "1").and().isNotNull("createDate").and().le("createDate", date);
            items = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public void saveAll4(List<SideSupervisionPhotoInfo> items) {
        // Insert-only: a photo whose photoId is already stored is skipped, and the stored row
        // stays unchanged. For example, with two items of photoId P1 in one list, the first is
        // created and the second finds it and is skipped.
        for (int i = 0; i < items.size(); i++) { //存储数据
            SideSupervisionPhotoInfo info = items.get(i);
            // If the lookup throws, getByPhotoId returns null and the item is created anyway.
            SideSupervisionPhotoInfo item = getByPhotoId(info.getPhotoId());
            if (item == null) {
                dao.create(info);
            }
        }
    }

    public SideSupervisionPhotoInfo getByPhotoId(String photoId) {
        SideSupervisionPhotoInfo item = null;
        try {
            QueryBuilder<SideSupervisionPhotoInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("photoId", photoId);
            List<SideSupervisionPhotoInfo> list = queryBuilder.query();
            // When several rows share a photoId, the first one returned is used.
            if (list != null & list.size() > 0) {
                item = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 删除已上传的
     */
    public void deleteUploaded() {
        try {
            DeleteBuilder<SideSupervisionPhotoInfo, Integer> deleteBuilder = dao.deleteBuilder();
            // Only rows with status "1" are removed; rows picked by getPendingUpload stay.
            deleteBuilder.where().eq("status", "1");
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the inherited delete and returns its int result.
     */
    public int deletePhoto(SideSupervisionPhotoInfo photo) {
        return delete(photo);
    }

    public void savePhotos(List<SideSupervisionPhotoInfo> photos) {
        // Delegates to saveAll4, so stored photoIds are skipped here too.
        saveAll4(photos);
    }
}
