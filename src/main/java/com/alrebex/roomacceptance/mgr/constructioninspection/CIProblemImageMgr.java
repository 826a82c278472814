/*
 * Stores problem-image records, addressed either by storage bucket plus objectName or by an id
 * combined with the isAdd flag. Each delete method returns true only when at least one row was
 * removed. Any exception is printed and becomes false, an empty list or null.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.CIProblemImageDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.CIProblemImage;

import java.util.ArrayList;
import java.util.List;

public class CIProblemImageMgr extends BaseMgr<CIProblemImage> {

    public CIProblemImageMgr(Context context) {
        super(context);
        dao = new CIProblemImageDao(context);
    }

    /**
     * Both conditions are chained onto deleteBuilder's own Where, so delete() removes only rows
     * where bucket and objectName both match.
     */
    public boolean deleteByBucketAndObjectName(String bucket, String objectName){
        try {

            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            Where<CIProblemImage, String> where = deleteBuilder.where().eq("bucket", bucket).and().eq("objectName", objectName);

            int result = deleteBuilder.delete();
            return result > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public CIProblemImage getByBucketAndObjectName(String bucket, String objectName) {
        List<CIProblemImage> list = new ArrayList<CIProblemImage>();
        try {
            // No ordering is set, so when several rows match, which one is first is up to the
            // database.
            list = dao.queryBuilder().where().eq("bucket", bucket).and().eq("objectName", objectName).query();
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Both no match and a failed query (which leaves the list empty) give null.
        if(list == null || list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    /**
     * 获取已添加的图片
     */
    public List<CIProblemImage> listAddedById(String problemId) {

        List<CIProblemImage> images = new ArrayList<>();
        try {

            QueryBuilder<CIProblemImage, String> queryBuilder = dao.queryBuilder();
            Where<CIProblemImage, String> dbWhere = queryBuilder.where();


            // Images are stored under the problem's id, and only rows flagged isAdd are returned.
            dbWhere.eq("id", problemId).and().eq("isAdd", true);
            images = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return images;
    }

    /**
     * 删除已添加图片
     */
    public boolean deleteAddedById(String id) {

        try {

            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            // Rows with this id whose isAdd is false are left in place.
            Where<CIProblemImage, String> where = deleteBuilder.where().eq("id", id).and().eq("isAdd", true);
            int result = deleteBuilder.delete();
            return result > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public boolean deleteAddedByIds(List<String> ids) {
        try {

            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            // Uses an IN over every id in the list, still restricted to isAdd rows, so all the
            // deletions run as one statement.
            Where<CIProblemImage, String> where = deleteBuilder.where().in("id",ids).and().eq("isAdd", true);

            int result = deleteBuilder.delete();
            return result > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteByQuestionIds(List<String> ids) {
        // For question ids this removes only the added images, not every image stored under those
        // ids.
        return deleteAddedByIds(ids);
    }
}
