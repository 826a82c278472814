/*
 * Manages image records and their local files through one shared instance created lazily. Every
 * save goes through removeImageFileAndSave, which deletes the file at the image's local path and
 * then writes the record with the inherited save. saveImageObject and removePhotoFiles also reach
 * that path. The finders select by line or by project and return null when the query fails.
 * removeImages deletes each photo file and then deletes the records in one call.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPNewOpenProjectImage;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class IpImageMgr extends BaseMgr<IPNewOpenProjectImage>{

    private static IpImageMgr instance = null;

    @Override
    public boolean save(IPNewOpenProjectImage object) {
        return removeImageFileAndSave(object);
    }

    public static IpImageMgr getInstance(){
        if (instance == null)
            instance = new IpImageMgr();
        return instance;
    }

    public IpImageMgr(){
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "xkpImageList";
    }

    public List<IPNewOpenProjectImage> findByLine(String zzsqLine) {
        try {
            QueryBuilder<IPNewOpenProjectImage, String> queryBuilder = this.dao.queryBuilder();
            // On SQLException this returns null rather than an empty list, so callers must check
            // for null.
            queryBuilder.where().eq("zzsqLine", zzsqLine);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<IPNewOpenProjectImage> findByLines(List<String> zzsqLines) {
        try {
            QueryBuilder<IPNewOpenProjectImage, String> queryBuilder = this.dao.queryBuilder();
            // Follows the same null-on-failure rule as findByLine, matching any of the given
            // lines.
            queryBuilder.where().in("zzsqLine", zzsqLines);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }


    public boolean deleteByLine(String zzsqLine) {
        try {
            DeleteBuilder<IPNewOpenProjectImage, String> deleteBuilder = this.dao.deleteBuilder();
            deleteBuilder.where().eq("zzsqLine", zzsqLine);
            // Returns true only when at least one row matched. It returns false both when nothing
            // matched and when the delete failed.
            return deleteBuilder.delete() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<IPNewOpenProjectImage> findByProject(String zprojNo) {
        try {
            QueryBuilder<IPNewOpenProjectImage, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("zprojNo", zprojNo);
            // A failed query falls through to the final return null.
            List<IPNewOpenProjectImage> localImages = queryBuilder.query();
            return localImages;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean removeImageFileAndSave(IPNewOpenProjectImage image){
        File ff = new File(image.getLocalPath());
        FileUtil.deleteFile(ff);
        // This must call super.save. Calling save here would re-enter this method through the
        // override and never end.
        return super.save(image);
    }

    //删除图片文件和图片记录
    public int removeImages(List<IPNewOpenProjectImage> images) {
        // A null or empty list skips both the file and the record deletion. Otherwise all files
        // are deleted before the records are removed together. The method returns 0 on every path.
        if (!ListUtils.isListEmpty(images)) {
            for (PhotoInterface image : images) {
                File ff = new File(image.getPhotoPath());
                FileUtil.deleteFile(ff);
            }
            super.deleteAll(images);
        }
        return 0;
    }
    //删除图片文件，并逐条交给 removeImageFileAndSave 处理
    public int removePhotoFiles(List<PhotoInterface> images) {
        if (!ListUtils.isListEmpty(images)) {
            for (PhotoInterface image : images) {
                File ff = new File(image.getPhotoPath());
                FileUtil.deleteFile(ff);
                // The cast throws ClassCastException for any PhotoInterface that is not an
                // IPNewOpenProjectImage. The call then deletes the file at getLocalPath and saves
                // the record, so the records are kept.
                removeImageFileAndSave((IPNewOpenProjectImage) image);
            }
        }
        return 0;
    }

    public void deleteByProjectNos(List<String> projectNos) {
        try {
            // A null or empty list returns before any delete is built, so nothing is removed.
            if (projectNos == null || projectNos.isEmpty())
                return;
            DeleteBuilder<IPNewOpenProjectImage, String> deleteBuilder = this.dao.deleteBuilder();
            deleteBuilder.where().in("zprojNo", projectNos);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each image goes through save, so its local file is removed before the record is written.
     */
    public void saveImageObject(List<IPNewOpenProjectImage> images) {
        // A null list throws NullPointerException here.
        for (IPNewOpenProjectImage image : images) {
            save(image);
        }
    }
}
