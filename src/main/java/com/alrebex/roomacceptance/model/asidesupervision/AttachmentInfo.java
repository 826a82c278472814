/*
 * Describes one attachment: its business link, creator and date, storage details (bucket, OSS key,
 * save path and name, OSS URL), file type, picture flag, local path and optional base64 content.
 * Every instance field is marked @Expose, so a Gson instance built to skip unexposed fields still
 * includes all of them.
 */
package com.alrebex.roomacceptance.model.asidesupervision;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class AttachmentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String bussinessId;

    @Expose
    private String id;

    @Expose
    private String createDate;

    @Expose
    private String createUser;

    @Expose
    private String bussiness;

    @Expose
    private String bucketName;

    @Expose
    private String fileName;

    @Expose
    private String savePath;

    @Expose
    private String ossKey;

    /**
     * This field, fileType, localSavePath, picture, saveName and ossUrl can be set but have no
     * getter, so their values leave the object only through serialization.
     */
    @Expose
    private String base64;

    @Expose
    private String fileType;

    @Expose
    private String localSavePath;

    /**
     * A primitive, so false unless setPicture is called or the source supplies true.
     */
    @Expose
    private boolean picture;

    @Expose
    private String saveName;

    @Expose
    private String ossUrl;

    public String getBussinessId() {
        return bussinessId;
    }

    public String getId() {
        return id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getBussiness() {
        return bussiness;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getOssKey() {
        return ossKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setLocalSavePath(String localSavePath) {
        this.localSavePath = localSavePath;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

}
