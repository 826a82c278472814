/*
 * ORMLite row in hd_rc_CI_PROBLEM_PHOTO recording one photo or file tied to a business record: its
 * storage location (bucketName, savePath, fileName), its local path, the business name and id it
 * belongs to, and who created it and when. Several columns can be written but not read back here.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_CI_PROBLEM_PHOTO")
public class CIProblemPhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * _id is generated by ORMLite on insert; id is a separate string key that callers set and read
     * through setId and getId.
     */
    @DatabaseField(generatedId = true)
    private long _id;

    /**
     * The delete flag has no accessor in this class.
     */
    @DatabaseField
    private boolean delete;

    @DatabaseField
    private String createDate;

    @DatabaseField
    private String createUser;

    @DatabaseField
    private String bucketName;

    @DatabaseField
    private String savePath;

    @DatabaseField
    private String bussiness;

    /**
     * localPath has a getter but no setter here.
     */
    @DatabaseField
    private String localPath;

    @DatabaseField
    private String bussinessId;

    @DatabaseField
    private String fileName;

    /**
     * operateType and source are plain ints whose codes come from callers; this class defines no
     * constants for them, and neither has a getter.
     */
    @DatabaseField
    private int operateType;

    /**
     * picture is a boolean column written through setPicture and never read here.
     */
    @DatabaseField
    private boolean picture;

    @DatabaseField
    private int source;

    @DatabaseField
    private String id;

    public String getBucketName() {
        return bucketName;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getBussiness() {
        return bussiness;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public void setBussiness(String bussiness) {
        this.bussiness = bussiness;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

}
