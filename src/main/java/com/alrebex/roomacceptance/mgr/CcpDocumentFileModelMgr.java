/*
 * Stores and reads document-file records, pictures and other attachments, in a local SQLite table
 * for the signed-in user. The BaseMgr side is configured with the JSON key "files" and a DAO, and
 * that DAO also supplies the table name for the hand-written SQL here. Every read goes through
 * queryDocumentFiles, which turns each cursor row into a CcDocumentFileModel. Writes are an UPDATE
 * by id or a REPLACE INTO keyed on id. Batch insertion opens one writable database and passes it
 * to each per-item insert, which decides row by row whether to write at all.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrebex.common.database.dao.CcpCcDocumentFileModelDao;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CcpDocumentFileModelMgr extends BaseMgr<CcDocumentFileModel>{
    /**
     * The DAO set here also supplies the table name that updateDocumentFile and insertDocumentFile
     * build their statements from.
     */
    public CcpDocumentFileModelMgr(Context context) {
        super(context);
        jsonKey = "files";
        dao = new CcpCcDocumentFileModelDao(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        super.updateFromJson(jsonObject);
    }

    /**
     * Hands the key/value arguments to the DAO unchanged and returns its list.
     */
    public List<CcDocumentFileModel> findByKeyValues5(String... fieldsAndValues){
        return dao.findListByKeyValues(fieldsAndValues);
    }

    /**
     * 根据图片的oss状态，获取图片集合
     * @param state 1:表示待oss上传 2:表示待云上传   3:表示待oss下载
     */
    public List<CcDocumentFileModel> findPicturesByOssState(Context context, int state) {
        // Starts empty; queryDocumentFiles fills this same instance and returns it.
        List<CcDocumentFileModel> list = new ArrayList<>();
        // Every variant keeps only rows with no local filePath that are pictures, not deleted, and
        // owned by the user bound to the single placeholder. State 1 adds "ossKey is NULL" and
        // state 2 adds "ossKey not NULL". State 3, and any other value such as 0 or 9, uses this
        // base query with no ossKey condition.
        String sql = "SELECT  * FROM hd_rc__CC__document_file WHERE filePath IS NULL AND isPicture = 'true' AND  deleteFlag = 'false' AND user = ?";
        switch (state) {
            //待oss上传
            case 1:
                sql = "SELECT  * FROM hd_rc__CC__document_file WHERE filePath IS NULL AND isPicture = 'true' AND  deleteFlag = 'false' AND user = ? AND ossKey is NULL";
                break;
            //待云上传
            case 2:
                sql = "SELECT  * FROM hd_rc__CC__document_file WHERE filePath IS NULL AND isPicture = 'true' AND  deleteFlag = 'false' AND user = ? AND ossKey not NULL";
                break;
            //待oss下载
            case 3:
                sql = "SELECT  * FROM hd_rc__CC__document_file WHERE filePath IS NULL AND isPicture = 'true' AND  deleteFlag = 'false' AND user = ?";
                break;
        }
        // The current user id is bound as a string, the only argument every variant of the query
        // needs.
        return queryDocumentFiles(context, list, sql, new String[]{String.valueOf(UserSession.getUserId())});
    }

    /**
     * Opens the database through getDb(true) and appends one model per cursor row to the caller's
     * list. A null or empty cursor leaves the list as it was. The same list is returned, so a
     * caller may pass one that already has items.
     */
    private List<CcDocumentFileModel> queryDocumentFiles(Context context, List<CcDocumentFileModel> list, String sql, String[] args) {
        SQLiteDatabase db = DatabaseHelper.getHelper(context).getDb(true);

        Cursor cursor = db.rawQuery(sql, args);
        try {
        // The finally block closes the cursor even if a column lookup or the model constructor
        // throws partway through the rows.
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String bussinessId = cursor.getString(cursor.getColumnIndex("bussinessId"));
                String user = cursor.getString(cursor.getColumnIndex("user"));
                String fileSize = cursor.getString(cursor.getColumnIndex("fileSize"));
                String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                String isPicture = cursor.getString(cursor.getColumnIndex("isPicture"));
                String fileType = cursor.getString(cursor.getColumnIndex("fileType"));
                String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                String bussiness = cursor.getString(cursor.getColumnIndex("bussiness"));
                String isOss = cursor.getString(cursor.getColumnIndex("isOss"));
                String ossKey = cursor.getString(cursor.getColumnIndex("ossKey"));
                String bucketName = cursor.getString(cursor.getColumnIndex("bucketName"));
                String ossUrl = cursor.getString(cursor.getColumnIndex("ossUrl"));
                // source is read as an int, unlike the other columns, which are read as strings.
                Integer source = cursor.getInt(cursor.getColumnIndex("source"));
                String createDate = cursor.getString(cursor.getColumnIndex("createDate"));
                String updateDate = cursor.getString(cursor.getColumnIndex("updateDate"));
                String dmskey = cursor.getString(cursor.getColumnIndex("dmsKey"));
                String taskType = cursor.getString(cursor.getColumnIndex("taskType"));
                String deleteFlag = cursor.getString(cursor.getColumnIndex("deleteFlag"));
                String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
                String duration = cursor.getString(cursor.getColumnIndex("duration"));

                CcDocumentFileModel model = new CcDocumentFileModel(id, bussinessId, fileSize, fileName, isPicture, fileType, filePath, bussiness, isOss,
                        ossKey, bucketName, ossUrl, source, createDate, updateDate, dmskey, taskType, deleteFlag, parentId, duration);
                list.add(model);
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Uses a fresh list and returns only its first element, or null when nothing matched.
     * insertDocumentFile relies on the null result to tell "no local row" apart from an existing
     * one.
     */
    private CcDocumentFileModel queryFirstDocumentFile(Context context, String sql, String[] args){
        List<CcDocumentFileModel> list = new ArrayList<>();
        queryDocumentFiles(context, list, sql, args);
        if(list.isEmpty()){
            return null;
        }
        return list.get(0);
    }
    /**
     * 更新图片
     */
    public void updateDocumentFile(CcDocumentFileModel item) {
        // Rewrites the 18 listed columns of the row whose id matches. parentId and duration are
        // not in the SET list, so this method leaves their stored values untouched. The params
        // array must follow the same order, with the id as its nineteenth value for the WHERE
        // clause.
        String tableName = dao.getTableName();
        String updateSql = "UPDATE " + tableName + " set bucketName = ?,bussiness = ?,bussinessId = ?,createDate = ?,"
                + "dmsKey = ?,fileName = ?,filePath = ?,fileSize = ?,fileType = ?,isOss = ?,isPicture = ?,ossKey = ?,"
                + "ossUrl = ?,source = ?,taskType = ?,updateDate = ?,user = ?,deleteFlag = ?"
                + "WHERE id = ?";

        DatabaseHelper instance = DatabaseHelper.getHelper(appContext);
        SQLiteDatabase db = instance.getWritableDatabase();
        String[] params = new String[]{item.getBucketName(), item.getBussiness(), item.getBussinessId(),
                item.getCreateDate(), item.getDmskey(), item.getFileName(), item.getFilePath(), item.getFileSize(),
                item.getFileType(), item.getIsOss(), item.getIsPicture(), item.getOssKey(), item.getOssUrl(),
                item.getSource() + "", item.getTaskType(), item.getUpdateDate(), item.getUser(),item.getDeleteFlag(), item.getId()};
        // A failing statement is only printed; the caller gets no return value or exception to
        // show that the row was not updated.
        try {
            db.execSQL(updateSql, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入一张图片
     */
    public boolean insertDocumentFile(CcDocumentFileModel item, SQLiteDatabase db) {
        // Returns false only when the id is empty. It returns true in every other case, including
        // when the write is deliberately skipped below.
        String id = item.getId();
        if (StringUtils.isEmpty(id)) {
            android.util.Log.i(simpleName, "insert: 图片id为空，请检查数据====> " + item.toString());
            return false;
        }
        String sql = null;
        // A delete flag of "true" or "1" always replaces the stored row, so the deletion mark
        // reaches the local copy whatever is stored now.
        if (StringUtils.isEqual(item.getDeleteFlag(), "true") || StringUtils.isEqual(item.getDeleteFlag(), "1")) {//删除资源
            sql = "REPLACE INTO " + dao.getTableName()
                    + " (id,bucketName,bussiness,bussinessId,createDate,dmsKey,fileName,filePath,fileSize,fileType,isOss"
                    + ",isPicture,ossKey,ossUrl,source,taskType,updateDate,user,deleteFlag,parentId,duration)" + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        } else {
            String checkSql = "SELECT * from " + dao.getTableName() + " WHERE id = ?";
            // The existence check reads through appContext's helper, not through the db argument
            // used for the write.
            CcDocumentFileModel localModel = queryFirstDocumentFile(appContext, checkSql, new String[]{id});
            // The write is skipped only when all of these hold: a local row exists, it is not
            // flagged deleted, the incoming item's isPicture is "true", and the local filePath is
            // non-empty. For example, a stored picture with filePath set and deleteFlag "false"
            // leaves sql null, so its downloaded path is kept. If the local filePath is empty, the
            // row is replaced.
            if (localModel != null && (!StringUtils.isEqual(localModel.getDeleteFlag(), "true") && !StringUtils.isEqual(localModel.getDeleteFlag(), "1"))//本地存在资源未删除
                    && (StringUtils.isEqual(item.getIsPicture(), "true"))&&(!StringUtils.isEmpty(localModel.getFilePath()))) {//下载的是图片且路径不为空
                android.util.Log.i(simpleName, "insert: 图片存在，无需重复下载:" + item.toString());
            } else {
                sql = "REPLACE INTO " + dao.getTableName()
                        + " (id,bucketName,bussiness,bussinessId,createDate,dmsKey,fileName,filePath,fileSize,fileType,isOss"
                        + ",isPicture,ossKey,ossUrl,source,taskType,updateDate,user,deleteFlag,parentId,duration)" + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
            }
        }

        // There are 21 values, in the same order as the REPLACE column list, with id first.
        String[] params = new String[]{item.getId(), item.getBucketName(), item.getBussiness(), item.getBussinessId(),
                item.getCreateDate(), item.getDmskey(), item.getFileName(), item.getFilePath(), item.getFileSize(),
                item.getFileType(), item.getIsOss(), item.getIsPicture(), item.getOssKey(), item.getOssUrl(),
                item.getSource() + "", item.getTaskType(), item.getUpdateDate(), item.getUser(),item.getDeleteFlag(),
                item.getParentId(),item.getDuration()};
        // A null sql is the skip case from above; nothing is executed.
        if (!StringUtils.isEmpty(sql)) {
            db.execSQL(sql, params);
        }
        return true;
    }

    /**
     * 插入多张图片
     */
    public void insertDocumentFileList(List<CcDocumentFileModel> list) {
        // One writable database serves the whole list, without a transaction, so rows written
        // before a failure stay written. Each item has its own try, so an exception logs that
        // item's id and the loop moves on to the next.
        DatabaseHelper instance = DatabaseHelper.getHelper(appContext);
        SQLiteDatabase db = instance.getWritableDatabase();
        for (CcDocumentFileModel model : list) {
            try {
                insertDocumentFile(model, db);
            } catch (Exception e) {
                android.util.Log.i(simpleName, "insertList: 数据存在，无需插入" + model.getId());
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to the delete inherited from BaseMgr and returns its int result unchanged.
     */
    public int deleteModel(CcDocumentFileModel model) {
        return delete(model);
    }
}
