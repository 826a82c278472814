/*
 * Describes one problem photo, stored as an ORMLite row in its table, exposed to Gson, and handed
 * to the camera and object-store code through PhotoInterface and OssObject. Setters fill the
 * fields. The getters then work out where the image lives: the name falls back from photoName to
 * saveName, the phone path from localPath to savePath, and getPhotoPath prefers a file on disk
 * before ossUrl. isExistLocal hits the file system on every call, so one getPhotoPath call can
 * check the disk twice.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.sdk.camera.model.PhotoInterface;
import com.garnodex.android.oss.a.OssObject;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_QI_PROBLEM_IMAGE")
public class QIProblemPhoto implements OssObject, PhotoInterface, Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @Expose
    @DatabaseField
    private int operateType;

    @Expose
    @DatabaseField
    private String bussinessId;

    @Expose
    @DatabaseField
    private String photoName;

    @Expose
    @DatabaseField
    private String bussiness;

    /**
     * The id in its own string column, apart from _id; both getId and getPhotoId return it.
     */
    @Expose
    @DatabaseField
    private String id;

    @Expose
    @DatabaseField
    private String savePath;

    /**
     * Wins over savePath in getLocalPath whenever it is non-null, whether or not that file exists.
     */
    @Expose
    @DatabaseField
    private String localPath;

    @Expose
    @DatabaseField
    private String saveName;

    @Expose
    @DatabaseField
    private String fileName;

    @Expose
    @DatabaseField
    private String createDate;

    @Expose
    @DatabaseField
    private String createUser;

    @Expose
    @DatabaseField
    private int source;

    /**
     * getOssKey returns this field, while getObjectKey for OssObject returns ossObjectKey instead.
     */
    @Expose
    @DatabaseField
    private String ossKey;

    @Expose
    @DatabaseField
    private boolean delete;

    /**
     * Has a setter but no getter; the OssObject getBucketName returns ossBucketName, not this.
     */
    @Expose
    @DatabaseField
    private String bucketName;

    @Expose
    @DatabaseField
    private String businessCode;

    @Expose
    @DatabaseField
    private int fileSize;

    @Expose
    @DatabaseField
    private String fileType;

    @Expose
    @DatabaseField
    private boolean oss;

    @Expose
    @DatabaseField
    private String ossBucketName;

    @Expose
    @DatabaseField
    private String ossUrl;

    @Expose
    @DatabaseField
    private String ossObjectKey;

    @Expose
    @DatabaseField
    private String parentId;

    /**
     * When non-null, this path alone decides isExistLocal and is the first choice of getPhotoPath.
     */
    @Expose
    @DatabaseField
    private String photoPath;

    @Expose
    @DatabaseField
    private boolean picture;

    public String getBussinessId() {
        return bussinessId;
    }

    /** The photo's name: the file name the picker gave it (saveName) unless one was set. */
    public String getPhotoName() {
        // Example: photoName null and saveName "a.jpg" gives "a.jpg"; any non-null photoName is
        // returned as it is.
        return photoName != null ? photoName : saveName;
    }

    public String getBussiness() {
        return bussiness;
    }

    public String getId() {
        return id;
    }

    public String getSavePath() {
        return savePath;
    }

    /** The photo's file on the phone: the path the picker gave back (savePath). */
    public String getLocalPath() {
        // savePath is used only when localPath is null; a non-null localPath is returned even if
        // no file is there.
        return localPath != null ? localPath : savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBussiness(String bussiness) {
        this.bussiness = bussiness;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getOssKey() {
        return ossKey;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOss(boolean oss) {
        this.oss = oss;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setOssBucketName(String ossBucketName) {
        this.ossBucketName = ossBucketName;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public void setOssObjectKey(String ossObjectKey) {
        this.ossObjectKey = ossObjectKey;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    @Override
    public String getPhotoId() {
        return id;
    }

    /** The file on the phone while it is there, else the photo's address in the object store. */
    @Override
    public String getPhotoPath() {
        // Trace: photoPath "/p.jpg" with that file present returns "/p.jpg" at once.
        if (photoPath != null && isExistLocal()) {
            return photoPath;
        }
        // With photoPath set but missing, isExistLocal checks photoPath again and fails, so the
        // result is ossUrl even if the localPath file exists. With photoPath null, an existing
        // localPath or savePath file is returned; otherwise ossUrl is returned, which may itself
        // be null.
        return isExistLocal() ? getLocalPath() : ossUrl;
    }

    @Override
    public boolean isExistLocal() {
        // A non-null photoPath hides the localPath and savePath fallback entirely.
        String path = photoPath != null ? photoPath : getLocalPath();
        // A null path counts as absent instead of throwing.
        return path != null && new java.io.File(path).exists();
    }

    @Override
    public int getOperateType() {
        return operateType;
    }

    @Override
    public String getObjectKey() {
        // Backed by ossObjectKey, not ossKey.
        return ossObjectKey;
    }

    @Override
    public String getBucketName() {
        // Backed by ossBucketName, not the bucketName field.
        return ossBucketName;
    }

}
