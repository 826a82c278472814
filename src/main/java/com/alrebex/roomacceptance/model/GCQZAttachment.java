/*
 * Maps one attachment to a row of the ORMLite table hd_rc_GCQZATTACHMENT: where the file lives
 * remotely (url) and locally (savePath), its name, suffix and size, the bussiness and bussinessId
 * it is linked to, an identity and an attachmentId. ORMLite reads and writes the fields directly
 * by reflection, so createDate, which has only a setter, is still stored and loaded, and _id needs
 * no accessor.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_GCQZATTACHMENT")
public class GCQZAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database when the row is created; it stays 0 on an object that was never
     * stored.
     */
    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String url;

    @DatabaseField
    private String savePath;

    /**
     * An int that defaults to 0 until setOperateType runs; this class gives its values no meaning.
     */
    @DatabaseField
    private int operateType;

    @DatabaseField
    private String bussiness;

    @DatabaseField
    private String suffix;

    @DatabaseField
    private String identity;

    @DatabaseField
    private String fileName;

    /**
     * Stored as a long, so no parsing is needed, and 0 when never set.
     */
    @DatabaseField
    private long fileSize;

    @DatabaseField
    private String bussinessId;

    @DatabaseField
    private String createDate;

    @DatabaseField
    private String attachmentId;

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getBussiness() {
        return bussiness;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getIdentity() {
        return identity;
    }

    public String getFileName() {
        return fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setBussiness(String bussiness) {
        this.bussiness = bussiness;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

}
