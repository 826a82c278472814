package com.alrebex.roomacceptance.model;

import com.garnodex.android.oss.a.OssObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.util.FileUtil;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_QM_IMAGE")
public class QmImage implements OssObject, Serializable {
    public static final String LC_IMAGE_TYPE = "lcimage";
    public static final String HX_IMAGE_TYPE = "hximage";
    private static final long serialVersionUID = 2428863664150862794L;
    @DatabaseField
    private String bucket;
    @DatabaseField
    private String objectName;
    @DatabaseField(uniqueCombo = true)
    private String id;
    @DatabaseField
    private String localPath;
    @DatabaseField
    private String iamgeType;//lc(流程) or hx（户型）
    @DatabaseField
    private int qmiamge_id;
    @DatabaseField
    private String zunitNo;
    @DatabaseField(columnName = "_id", generatedId = true)
    private long _id;
    /**
     * Not a database column, and isLoad does not read it; it checks the file on every call
     * instead.
     */
    private boolean isload;//是否下载

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Second half of the unique pair with id. The default fills the column when a row is inserted
     * without a value.
     */
    @DatabaseField(uniqueCombo = true, defaultValue = "")
    private String zbslc;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getIamgeType() {
        return iamgeType;
    }

    public void setIamgeType(String iamgeType) {
        this.iamgeType = iamgeType;
    }


    /**
     * Delegates to FileUtil.isFileExists on localPath, so the answer follows the disk; for
     * example, it turns false if the cached file is deleted.
     */
    public boolean isLoad() {
        return FileUtil.isFileExists(localPath);
    }


    public String getZbslc() {
        return zbslc;
    }

    public void setZbslc(String zbslc) {
        this.zbslc = zbslc;
    }

    public String getZunitNo() {
        return zunitNo;
    }

    public void setZunitNo(String zunitNo) {
        this.zunitNo = zunitNo;
    }

    @Override
    public String getBucketName() {
        return bucket;
    }

    @Override
    public void setOssBucketName(String s) {
        bucket = s;
    }

    @Override
    public String getObjectKey() {
        return objectName;
    }

    @Override
    public void setOssObjectKey(String s) {
        objectName = s;
    }
}
