/*
 * Holds one photo record as plain fields with accessors, plus two derived readers and a copy
 * method. The constructor takes every stored field in a fixed order. getPhotoPath and getPhotoName
 * work from localPath, and cloneObject builds a separate object with equal values. Several fields
 * have more than one accessor that reads or writes the same value.
 */
package com.alrebex.sdk.camera.model;

import java.io.Serializable;

/**
 * 相册图片：一张照片在本地数据库（OSS_PHOTO 表，见 OssPhotoDao）和 OSS 上的记录。
 * dataStatus：0 待上传，1 上传中，2 上传失败，3 已上传待同步，4 已删除，5/6 上传中断（见 OssPhotoManager.resetUploadStatus）。
 */
public class OssPhoto implements Serializable {

    /**
     * Fixed so serialized photos stay readable after the class is rebuilt, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String bucketName;
    private String objKey;
    private String localPath;
    private String url;
    private String createDate;
    private String createUser;
    private String createUserName;
    private String updateUser;
    private String updateDate;
    private String galleryInfoId;
    private boolean deleted;
    private String fileType;
    /**
     * Kept as a double, so fractional sizes can be held.
     */
    private double fileSize;
    private boolean isDefault;
    /**
     * Holds the upload state codes listed in the class comment; setDataStatus accepts any int and
     * checks nothing.
     */
    private int dataStatus;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    /**
     * A flag with plain accessors getUploadRetry and setUploadRetry; no other code in this class
     * reads it.
     */
    private boolean uploadRetry;

    /** Whether the photo is ticked in a list; only on screen, not stored. */
    private transient boolean selected;

    /**
     * Leaves Strings null, fileSize at 0.0 and every flag false.
     */
    public OssPhoto() {
    }

    /**
     * Takes every stored field except the transient selected flag, which starts false. cloneObject
     * passes arguments in exactly this order. Swapping two neighbouring parameters of the same
     * type would still compile and would silently mix up values in copies.
     */
    public OssPhoto(String id, String bucketName, String objKey, String localPath, String url, String createDate, String createUser, String createUserName, String updateUser, String updateDate, String galleryInfoId, boolean deleted, String fileType, double fileSize, boolean isDefault, int dataStatus, String ext1, String ext2, String ext3, String ext4, String ext5, String ext6, boolean uploadRetry) {
        this.id = id;
        this.bucketName = bucketName;
        this.objKey = objKey;
        this.localPath = localPath;
        this.url = url;
        this.createDate = createDate;
        this.createUser = createUser;
        this.createUserName = createUserName;
        this.updateUser = updateUser;
        this.updateDate = updateDate;
        this.galleryInfoId = galleryInfoId;
        this.deleted = deleted;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.isDefault = isDefault;
        this.dataStatus = dataStatus;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.ext4 = ext4;
        this.ext5 = ext5;
        this.ext6 = ext6;
        this.uploadRetry = uploadRetry;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjKey() {
        return objKey;
    }

    public void setObjKey(String objKey) {
        this.objKey = objKey;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getGalleryInfoId() {
        return galleryInfoId;
    }

    public void setGalleryInfoId(String galleryInfoId) {
        this.galleryInfoId = galleryInfoId;
    }

    /**
     * getDeleted, isDeleted and getDelete all return the same deleted field; setDeleted is its
     * only setter.
     */
    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public double getFileSize() {
        return fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * getIsDefault and isDefault read the same field, and setIsDefault and setDefault both write
     * it, so either pair can be used.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Transient: cloneObject copies this flag, but serialization does not, so a deserialized photo
     * reads false.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }

    /** The local file of the photo. */
    public String getPhotoPath() {
        // Same value as getLocalPath, and null when no local file is set.
        return localPath;
    }

    /** The file name of the local file, without its folders. */
    public String getPhotoName() {
        // A photo without a local path has no name. Returning null here avoids new File(null),
        // which would throw a NullPointerException.
        if (localPath == null) {
            return null;
        }
        // File.getName keeps the part after the last separator: /storage/album/IMG_1.jpg gives
        // IMG_1.jpg, and a bare IMG_1.jpg comes back unchanged.
        return new java.io.File(localPath).getName();
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * A copy of this photo with the same values, for changing it without touching the one that
     * lists and the database session hold.
     */
    public OssPhoto cloneObject() {
        // The copy shares the same String references, and Strings cannot change, so any field of
        // the copy can be set without affecting the original.
        OssPhoto copy = new OssPhoto(id, bucketName, objKey, localPath, url, createDate, createUser, createUserName,
                updateUser, updateDate, galleryInfoId, deleted, fileType, fileSize, isDefault, dataStatus,
                ext1, ext2, ext3, ext4, ext5, ext6, uploadRetry);
        // selected is not a constructor argument, so it is copied by hand. Without this line,
        // every copied photo would start unticked.
        copy.selected = selected;
        return copy;
    }

    public boolean getDelete() {
        return deleted;
    }

    public boolean getUploadRetry() {
        return uploadRetry;
    }

    public void setUploadRetry(boolean uploadRetry) {
        this.uploadRetry = uploadRetry;
    }
}
