/*
 * Photo or file attachment record that is stored locally through ORMLite, marked with Gson
 * @Expose, and handed to the camera and object-storage code through the PhotoInterface and
 * OssObject interfaces. Several interface methods are aliases over the same field. The device
 * path, the storage key and the bucket each have two setters or getters on one column, so a value
 * set under either name is seen under both. The local row key _id is separate from the id returned
 * as the photo id.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.sdk.camera.model.PhotoInterface;
import com.garnodex.android.oss.a.OssObject;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_SSATTACHMENT_INFO")
public class SSAttachmentInfo implements PhotoInterface, OssObject, Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @Expose
    @DatabaseField
    private int operateType;

    @Expose
    @DatabaseField
    private String ossKey;

    /**
     * Only a flag: setDelete changes this field and nothing else, and no row or file is removed
     * here.
     */
    @Expose
    @DatabaseField
    private boolean delete;

    @Expose
    @DatabaseField
    private String localPath;

    @Expose
    @DatabaseField
    private String bussiness;

    @Expose
    @DatabaseField
    private String bussinessId;

    @Expose
    @DatabaseField
    private boolean picture;

    @Expose
    @DatabaseField
    private int source;

    @Expose
    @DatabaseField
    private String createUser;

    @Expose
    @DatabaseField
    private String createDate;

    @Expose
    @DatabaseField
    private String photoName;

    @Expose
    @DatabaseField
    private String bucketName;

    @Expose
    @DatabaseField
    private boolean oss;

    @Expose
    @DatabaseField
    private String ossUrl;

    /**
     * String id returned by getPhotoId; it is independent of _id, so a freshly inserted row can
     * have _id set while this is still null.
     */
    @Expose
    @DatabaseField
    private String id;

    public String getOssKey() {
        return ossKey;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setBussiness(String bussiness) {
        this.bussiness = bussiness;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /** The photo's file on the device: the same path as localPath. */
    public void setPhotoPath(String photoPath) {
        this.localPath = photoPath;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public void setOss(boolean oss) {
        this.oss = oss;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setOssObjectKey(String objectKey) {
        this.ossKey = objectKey;
    }

    @Override
    public void setOssBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override
    public String getObjectKey() {
        return ossKey;
    }

    @Override
    public String getBucketName() {
        return bucketName;
    }

    @Override
    public String getPhotoId() {
        return id;
    }

    @Override
    public String getPhotoPath() {
        return localPath;
    }

    @Override
    public void setPhotoName(String name) {
        this.photoName = name;
    }

    @Override
    public boolean isExistLocal() {
        // Checks the disk on every call. A null path gives false without touching the file system,
        // and a path whose file was removed after capture also gives false.
        return localPath != null && new java.io.File(localPath).exists();
    }

    @Override
    public int getOperateType() {
        return operateType;
    }

    @Override
    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

}
