/*
 * Queries and updates OssPhoto rows for the current user. It picks photos to upload, moves photos
 * out of statuses 5 and 6, lists photos by status, gallery or search filter, and counts them.
 * Reads by gallery skip rows with status 4 or the deleted flag set. findPhotosByStatuses asks
 * GalleryManager for gallery ids that match a project and keyword, and for the current gallery,
 * then narrows the photo query with both.
 */
package com.alrebex.sdk.camera.database.dao2;

import android.text.TextUtils;

import com.alrebex.sdk.camera.database.BaseDao2;
import com.alrebex.sdk.camera.database.dao.OssPhotoDao;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.model.Gallery;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 图片表管理类
 */
public class OssPhotoManager extends BaseDao2<String, OssPhoto> {

    public OssPhotoManager() {
        // Points the inherited BaseDao2 methods at the photo table.
        dao = session.getOssPhotoDao();
    }

    /**
     * @return 状态为0的待上传图片，最多5张
     */
    public List<OssPhoto> listPhotosToUpload() {
        // limit(5) applies to the built query wherever it sits in the chain. No order is set, so
        // SQLite decides which five rows come back.
        return dao.queryBuilder()
                .limit(5)
                .where(OssPhotoDao.Properties.DataStatus.eq(0),
                        OssPhotoDao.Properties.Deleted.eq(false),
                        OssPhotoDao.Properties.UploadRetry.eq(false),
                        OssPhotoDao.Properties.UserId.eq(CameraSettings.config.getUserId())
                )
                .build().list();
    }

    public void resetUploadStatus() {
        // Status 5 becomes 0 only while the local file still exists, and status 6 becomes 1. A
        // status-5 photo whose file is gone keeps status 5.
        List<OssPhoto> photos = dao.queryBuilder()
                .where(OssPhotoDao.Properties.DataStatus.in(5, 6),
                        OssPhotoDao.Properties.UserId.eq(CameraSettings.config.getUserId())
                )
                .build().list();
        List<OssPhoto> update = new ArrayList<>();
        for (OssPhoto photo : photos) {
            if (new File(photo.getLocalPath()).exists() && photo.getDataStatus() == 5) {
                photo.setDataStatus(0);
                update.add(photo);
            } else if (photo.getDataStatus() == 6) {
                photo.setDataStatus(1);
                update.add(photo);
            }
        }
        // All changed rows are written in one transaction.
        dao.updateInTx(update);
    }

    public List<OssPhoto> listUploadingPhotos() {
        return dao.queryBuilder()
                .where(
                        OssPhotoDao.Properties.DataStatus.in(1, 3),
                        OssPhotoDao.Properties.UserId.eq(CameraSettings.config.getUserId())
                )
                .build().list();
    }

    public List<OssPhoto> findPhotos(String projectKey, String condition) {
        // These wrappers fix the status set: 0 for findPhotos, and 2 or 1 for findFailedPhotos.
        return findPhotosByStatuses(projectKey, condition, new Object[]{0});
    }

    public List<OssPhoto> findFailedPhotos(String projectKey, String condition) {
        return findPhotosByStatuses(projectKey, condition, new Object[]{2, 1});
    }

    public List<OssPhoto> findPhotosByStatuses(String projectKey, String condition, Object[] values) {
        List<WhereCondition> conditionList2 = new ArrayList<>();
        conditionList2.add(OssPhotoDao.Properties.DataStatus.in(values));
        conditionList2.add(OssPhotoDao.Properties.CreatorId.eq(CameraSettings.config.getUserId()));
        // A new GalleryManager is built on each call; it reads the same static session from
        // AlbumDbManager.
        GalleryManager galleryDb = new GalleryManager();

        // With a project or keyword, photos are limited to the matching galleries. If none match,
        // the method returns an empty list without querying photos.
        if (!TextUtils.isEmpty(projectKey) || !TextUtils.isEmpty(condition)) {
            List<String> galleryIds = galleryDb.getGalleryIds(projectKey, condition);
            if (galleryIds.size() > 0) {
                //查询当前项目下满足关键字过滤条件的相册
                conditionList2.add(OssPhotoDao.Properties.GalleryInfoId.in(galleryIds));
            } else {
                return new ArrayList<>(1);
            }
        }
        Gallery currentGallery = galleryDb.getCurrentGallery();
        String currentGalleryId = currentGallery != null ? currentGallery.getId() : "";
        // When a current gallery exists, its photos are left out of the result.
        if (!TextUtils.isEmpty(currentGalleryId)) {
            //过滤掉当前传图相册
            conditionList2.add(OssPhotoDao.Properties.GalleryInfoId.notEq(currentGalleryId));
        }

        WhereCondition[] conditions2 = new WhereCondition[conditionList2.size()];
        for (int i = 0; i < conditionList2.size(); i++) {
            conditions2[i] = conditionList2.get(i);
        }
        // The validity condition is passed first and the collected list as varargs; all are joined
        // with AND and sorted newest CreateDate first.
        WhereCondition whereCondition = validPhotoCondition();
        return dao.queryBuilder()
                .where(whereCondition, conditions2)
                .orderDesc(OssPhotoDao.Properties.CreateDate)
                .list();
    }

    /**
     * 每个galleryId查找一个OssPhoto数据
     */
    public HashMap<String, OssPhoto> mapPhotosByGalleryInfoId(List<String> galleryIds) {
        HashMap<String, OssPhoto> map = new HashMap<>();
        QueryBuilder<OssPhoto> builder = dao.queryBuilder();
        // The raw SQL is added to the WHERE clause, so the GROUP BY ends the generated query and
        // yields one row per gallery id. Nothing here sets which photo SQLite picks for each
        // group. Example: ids ["a","b"], where only "a" has valid photos, give a map with one key.
        String sql = "`" + OssPhotoDao.Properties.Deleted.columnName + "`=0 AND " +
                OssPhotoDao.Properties.DataStatus.columnName + "!=4" +
                " GROUP BY " + OssPhotoDao.Properties.GalleryInfoId.columnName;
        WhereCondition.StringCondition sqlCondi = new WhereCondition.StringCondition(sql);
        List<OssPhoto> list = builder
                .where(OssPhotoDao.Properties.GalleryInfoId.in(galleryIds), sqlCondi)
                .list();

        if (list != null && list.size() > 0) {
            // Each key is the photo's own gallery id, so galleries without a valid photo get no
            // entry.
            for (OssPhoto phone : list)
                map.put(phone.getGalleryInfoId(), phone);
        }
        return map;
    }

    public OssPhoto getLatestPhoto(String galleryId) {
        // Returns the newest photo by UpdateDate, or null when the gallery has no valid photo.
        List<OssPhoto> photos = dao.queryBuilder()
                .where(OssPhotoDao.Properties.GalleryInfoId.eq(galleryId),
                        OssPhotoDao.Properties.DataStatus.notEq(4),
                        OssPhotoDao.Properties.Deleted.eq(false)
                )
                .orderDesc(OssPhotoDao.Properties.UpdateDate)
                .limit(1)
                .list();
        if (photos != null && photos.size() > 0) {
            return photos.get(0);
        } else {
            return null;
        }
    }

    /**
     * Builds the shared "status not 4 and not deleted" condition used by findPhotosByStatuses.
     */
    private WhereCondition validPhotoCondition() {
        return dao.queryBuilder()
                .and(OssPhotoDao.Properties.DataStatus.notEq(4),
                        OssPhotoDao.Properties.Deleted.eq(false));
    }

    public List<OssPhoto> listPhotosByGallery(String galleryId) {
        return dao.queryBuilder()
                .where(OssPhotoDao.Properties.GalleryInfoId.eq(galleryId),
                        OssPhotoDao.Properties.DataStatus.notEq(4),
                        OssPhotoDao.Properties.Deleted.eq(false))
                .orderDesc(OssPhotoDao.Properties.UpdateDate)
                .build().list();
    }

    public long countPhotos(List<String> galleryIds) {
        // Counts across all the given galleries in a single query, then logs the total.
        long count =
                dao.queryBuilder()
                        .where(OssPhotoDao.Properties.GalleryInfoId.in(galleryIds),
                                OssPhotoDao.Properties.DataStatus.notEq(4),
                                OssPhotoDao.Properties.Deleted.eq(false))
                        .count();
        LogUtils.logInfo("--------- 图片数量：" + count);
        return count;
    }

    public void detachAll() {
        // Clears greenDAO's identity scope for this dao, so later loads read rows fresh from the
        // database.
        dao.detachAll();
    }
}
