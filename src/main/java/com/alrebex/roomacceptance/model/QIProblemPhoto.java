package com.alrebex.roomacceptance.model;

import com.alrebex.sdk.camera.model.PhotoInterface;
import com.garnodex.android.oss.a.OssObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_QI_PROBLEM_IMAGE")
public class QIProblemPhoto implements OssObject, PhotoInterface, Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private int operateType;

    @DatabaseField
    private String bussinessId;

    @DatabaseField
    private String photoName;

    @DatabaseField
    private String bussiness;

    @DatabaseField
    private String id;

    @DatabaseField
    private String savePath;

    @DatabaseField
    private String localPath;

    @DatabaseField
    private String saveName;

    @DatabaseField
    private String fileName;

    @DatabaseField
    private String createDate;

    @DatabaseField
    private String createUser;

    @DatabaseField
    private int source;

    @DatabaseField
    private String ossKey;

    @DatabaseField
    private boolean delete;

    @DatabaseField
    private String bucketName;

    @DatabaseField
    private String businessCode;

    @DatabaseField
    private int fileSize;

    @DatabaseField
    private String fileType;

    @DatabaseField
    private boolean oss;

    @DatabaseField
    private String ossBucketName;

    @DatabaseField
    private String ossUrl;

    @DatabaseField
    private String ossObjectKey;

    @DatabaseField
    private String parentId;

    @DatabaseField
    private String photoPath;

    @DatabaseField
    private boolean picture;

    public String getBussinessId() {
        return bussinessId;
    }

    public String getPhotoName() {
        return photoName;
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

    public String getLocalPath() {
        return localPath;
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

    @Override
    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public boolean isExistLocal() {
        return photoPath != null && new java.io.File(photoPath).exists();
    }

    @Override
    public int getOperateType() {
        return operateType;
    }

    @Override
    public String getObjectKey() {
        return ossObjectKey;
    }

    @Override
    public String getBucketName() {
        return ossBucketName;
    }

}
