/*
 * Manages rows of the check-photo table for the QmCheckPhoto model through the DAO set up in the
 * constructor, plus raw SQLite access for a few deletes. Reads go through dao.findListByMap or
 * findByKeyValues with column-to-value pairs. Writes go through createOrUpdate and create. Deletes
 * run through the DAO, through ORMLite builders, or through SQLiteDatabase.delete on
 * dao.getTableName(). Most methods catch exceptions, print them and return a fallback (an empty
 * list, null, 0 or -1), so callers cannot tell a failure from an empty result; the raw deletes,
 * clearByRelDetailId, removeByJavaId and findByDetailObjectType have no catch. Many public methods
 * only delegate to another method here.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QmCheckPhotoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QmCheckPhotoMgr extends BaseMgr<QmCheckPhoto>{

    public QmCheckPhotoMgr() {
        this(BaseApplication.getInstance());
    }

    public QmCheckPhotoMgr(Context context) {
        super(context);
        jsonKey = "qmCheckPhotoList";
        dao = new QmCheckPhotoDao(context);
    }

    public List<QmCheckPhoto> listByProjectCode(String projectCode) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("projectCode", projectCode);
        List<QmCheckPhoto> photos = null;
        try {
            // On any exception the result becomes a new empty list, so a failed query does not
            // produce null; a successful DAO result is returned as it is.
            photos = dao.findListByMap(args);
        } catch (Exception e) {
            photos = new ArrayList<>();
            e.printStackTrace();
        }
        return photos;
    }

    /**
     * 按单元号、分类及问题状态删除照片
     * @param zunitNo
     * @param actualProgress
     * @param zfl
     * @return 删除数量
     */
    public int deleteByUnitNoAndStatus2(String zunitNo, String actualProgress, String zfl) {

        // Works in two steps. A raw query collects the javaid of each photo whose rel_detailid
        // joins to a problem-table row matching the unit and category. An ORMLite delete then
        // removes those javaids with an IN clause.
        String sql = null;
        String[] args = null;

        String table1 = dao.getTableName();
        // An empty actualProgress drops the status condition. For example, actualProgress "2"
        // binds {zunitNo, zfl, "2"}, while null or "" binds only {zunitNo, zfl}.
        if (!TextUtils.isEmpty(actualProgress)) {
            sql = "SELECT photo.javaid FROM %s photo LEFT JOIN hd_rc_QM_HOUSE_CHECK_PROBLEM problem on photo.rel_detailid= problem.id WHERE zunitNo = ? and zfl = ? "
                    + " and status = ?";
            // Only the table name is substituted here; the values stay as ? placeholders bound
            // from args. String.valueOf turns a null zunitNo or zfl into the text "null", which is
            // then compared literally.
            sql = String.format(Locale.getDefault(), sql, table1);
            args = new String[]{String.valueOf(zunitNo), String.valueOf(zfl), actualProgress};
        } else {
            sql = "SELECT photo.javaid FROM %s photo LEFT JOIN hd_rc_QM_HOUSE_CHECK_PROBLEM problem on photo.rel_detailid= problem.id WHERE zunitNo = ? and zfl = ? ";
            sql = String.format(Locale.getDefault(), sql, table1);
            args = new String[]{String.valueOf(zunitNo), String.valueOf(zfl)};
        }

        SQLiteDatabase sqLiteDatabase = databaseHelper.getDb(true);
        Cursor cursor = sqLiteDatabase.rawQuery(sql, args);
        // With no matching rows there is nothing to delete, so 0 is returned before any delete is
        // built.
        if (cursor == null || cursor.getCount() == 0) {
            return 0;
        }
        int counts = cursor.getCount();
        Logger. debug("deleteByUnitNoAndStatus()  查询 counts:"+counts);
        List<String> listjavaId = new ArrayList<>(counts);
        // A read error stops collection but keeps the ids gathered so far, and the cursor is
        // closed either way.
        try {
            while(cursor.moveToNext()) {
                    String javaId = cursor.getString(cursor.getColumnIndex("javaid"));
                    listjavaId.add(javaId);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        try {
            DeleteBuilder<QmCheckPhoto, String> deleteBuilder = dao.deleteBuilder();
            Where<QmCheckPhoto, String> where = deleteBuilder.where();
            where.in("javaid", listjavaId);
            // Returns the row count ORMLite reports as deleted; a SQLException falls through to
            // the final 0.
            int rows_count = deleteBuilder.delete();


            Logger. debug("deleteByUnitNoAndStatus() 删除数量：" + rows_count);

            return rows_count;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public List<QmCheckPhoto> listByRelDetailId(String relDetailId) {
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("rel_detailid", relDetailId);
        List<QmCheckPhoto> photos = null;
        try {
            // Failures give an empty list, as in listByProjectCode.
            photos = dao.findListByMap(queryMap);
        } catch (Exception e) {
            photos = new ArrayList<>();
            e.printStackTrace();
        }
        return photos;
    }

    public int deletePhoto(QmCheckPhoto photo) {
        try {
            // Returns the DAO's deleted-row count, or 0 when the delete throws.
            return dao.delete(photo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long saveOrUpdatePhoto(QmCheckPhoto photo) {
        if(photo == null) {
            return -1;
        }

        long saveCount = -1;
        try {
            // getNumLinesChanged gives the rows touched by the insert or update; null input and
            // any exception both give -1.
            saveCount = dao.createOrUpdate(photo).getNumLinesChanged();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return saveCount;
    }

    public List<QmCheckPhoto> listByDetailAndType(String relDetailId, int photoType) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("rel_detailid", relDetailId);
        // phototype is matched as text, e.g. photoType 3 becomes "3". The list starts empty, so a
        // failed query returns an empty list rather than null.
        map.put("phototype", photoType + "");
        List<QmCheckPhoto> list = new ArrayList<>();
        try {
            list = dao.findListByMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 按检查明细ID删除照片，始终返回-1
     * @param detailId
     * @return
     */
    public int removeByRelDetailId(String detailId) {
        // An empty id returns before the DAO is touched; delete failures are printed and
        // swallowed.
        if(TextUtils.isEmpty(detailId)) {
            return -1;
        }
        try {
            HashMap<String, Object> queryMap = new HashMap<String, Object>();
            queryMap.put("rel_detailid", detailId);
            dao.deleteDataByMap(queryMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    public int deleteByJavaId(String javaId) {
        // Bypasses the DAO and deletes straight from the table. The result is
        // SQLiteDatabase.delete's affected-row count, and nothing here catches errors; the next
        // three raw deletes follow the same pattern.
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getHelper(appContext).getWritableDatabase();
        int rows_count = sqLiteDatabase.delete(dao.getTableName(), "javaid=?", new String[]{javaId});
        return rows_count;
    }

    public int deleteByRelDetailAndType(String relDetailId, String photoType) {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getHelper(appContext).getWritableDatabase();
        // Rows must match both rel_detailid and phototype.
        int rows_count = sqLiteDatabase.delete(dao.getTableName(), "rel_detailid=? and phototype=?", new String[]{relDetailId, photoType});
        return rows_count;
    }

    public int deleteByRelDetailTypeExt(String relDetailId, String photoType, String ext1) {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getHelper(appContext).getWritableDatabase();
        // Adds ext1 to the rel_detailid and phototype match.
        int rows_count = sqLiteDatabase.delete(dao.getTableName(), "rel_detailid=? and phototype=? and ext1=?",
                new String[]{relDetailId, photoType, ext1});
        return rows_count;
    }

    public int deleteByRelDetailIdRaw(String relDetailId) {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getHelper(appContext).getWritableDatabase();
        int rows_count = sqLiteDatabase.delete(dao.getTableName(), "rel_detailid=? ", new String[]{relDetailId});
        return rows_count;
    }

    public QmCheckPhoto findByRelDetailId(String relDetailId){
        QmCheckPhoto photo = null;
        try {
            // Returns null when the lookup throws; the result for no match is whatever the DAO
            // returns.
            photo = dao.findByKeyValues("rel_detailid",relDetailId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photo;
    }

    /**
     * Same body as saveOrUpdatePhoto: -1 for null input or failure, otherwise the changed-line
     * count.
     */
    public long saveOrUpdatePhotoSafely(QmCheckPhoto photo) {
        if(photo == null) {
            return -1;
        }
        long saveCount = -1;
        try {
            saveCount = dao.createOrUpdate(photo).getNumLinesChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveCount;
    }

    public long createPhoto(QmCheckPhoto photo) {
        if(photo == null) {
            return -1;
        }
        long row = -1;
        try {
            // row holds the DAO's create result; -1 means null input or a thrown exception.
            row  = dao.create(photo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }


    public void clearByRelDetailId(String id) {
        Map<String,Object> map = new HashMap<>();
        map.put("rel_detailid",id);
        // No catch here: any exception from deleteDataByMap reaches the caller, as in
        // removeByJavaId.
        dao.deleteDataByMap(map);
    }

    public void removeByJavaId(String photoId) {
        Map<String,Object> map = new HashMap<>();
        map.put("javaid",photoId);
        dao.deleteDataByMap(map);
    }

    public QmCheckPhoto findByDetailObjectType(String detailId, String objectType, String photoTag) {
        // A null objectType returns null without a query. detailId and photoTag are passed as
        // given, as three column/value pairs.
        if(objectType == null)
            return null;

        return dao.findByKeyValues("rel_detailid", detailId,
                "zobject_name", objectType, "phototype", photoTag);
    }

    /**
     * 删除所给检查记录下各检查明细关联的照片
     * @param chkDetailJavaIds
     */
    public void deleteByCheckDetailJavaIds(List<String> chkDetailJavaIds) {
        // Null or empty input returns early. detailQb selects the javaid of each check detail
        // whose rel_zjavaid is in the given list. It is used as an IN subquery, so photos whose
        // rel_detailid is among those ids load in one query before deleteAll; errors are printed
        // and swallowed.
        if(chkDetailJavaIds == null || chkDetailJavaIds.isEmpty())
            return;
        try {
            QmCheckDetailMgr chkDetailMgr = new QmCheckDetailMgr(appContext);
            // Borrows the detail manager's DAO only to build the subquery; no detail rows are read
            // into memory.
            QueryBuilder<QmCheckDetail, String> detailQb = chkDetailMgr.dao.queryBuilder();
            detailQb.selectColumns("javaid")
                    .where()
                    .in("rel_zjavaid", chkDetailJavaIds);

            QueryBuilder<QmCheckPhoto, String> photoQb = dao.queryBuilder();
            photoQb.where().in("rel_detailid", detailQb);
            List<QmCheckPhoto> result = photoQb.query();
            if(result.isEmpty()) {
                return;
            }
            deleteAll(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByRelDetailIds(List<String> rel_detailIds) {
        try {
            QueryBuilder<QmCheckPhoto, String> photoQb = dao.queryBuilder();
            // Loads the photos whose rel_detailid is in the list and passes them to deleteAll.
            // Nothing is deleted when none match, and exceptions are printed and swallowed.
            photoQb.where().in("rel_detailid", rel_detailIds);
            List<QmCheckPhoto> result = photoQb.query();
            if(result.isEmpty()) {
                return;
            }
            deleteAll(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int deleteByDetailId(String detailId) {
        // Takes removeByRelDetailId's fixed result, so the value returned here carries no count.
        return removeByRelDetailId(detailId);
    }

    public void deleteByHeaderIds(List<String> detailIds) {
        deleteByRelDetailIds(detailIds);
    }

    public int deleteByPhotoList(List<QmCheckPhoto> photos) {
        return deletePhotoList(photos);
    }

    public int deletePhotoList(List<QmCheckPhoto> photos) {
        // Adds up each deletePhoto result, so a failed delete adds 0: if two deletes report 1 and
        // one throws, the total is 2. photos must not be null.
        int count = 0;
        for (QmCheckPhoto photo : photos) {
            count += deletePhoto(photo);
        }
        return count;
    }

    public int deletePhotos(List<QmCheckPhoto> photos) {
        return deletePhotoList(photos);
    }

    public List<QmCheckPhoto> findByDetailId(String detailId) {
        return listByRelDetailId(detailId);
    }

    public void saveOrUpdatePhotoList(List<QmCheckPhoto> photos) {
        // Return values are dropped; a null element only makes saveOrUpdatePhoto return -1. photos
        // itself must not be null.
        for (QmCheckPhoto photo : photos) {
            saveOrUpdatePhoto(photo);
        }
    }

    public long savePhoto(QmCheckPhoto photo) {
        return saveOrUpdatePhoto(photo);
    }

    public void savePhotos(List<QmCheckPhoto> photos) {
        saveOrUpdatePhotoList(photos);
    }
}
