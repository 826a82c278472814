/*
 * Describes one photo or file attachment as an ORMLite row in hd_rc_qc_attachment_info, and also
 * exposes it to the camera SDK through PhotoInterface. Several facts are stored under two fields:
 * isOss and oss, isPicture and picture, localPath and savePath, saveName and fileName. The
 * combined setters write both fields of a pair. The boolean getters OR the two values, and
 * getPhotoPath falls back from localPath to savePath. Because the class is Serializable, instances
 * can be passed whole through Java serialization.
 */
package com.alrebex.roomacceptance.model.correctionnotice;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcApiExcludeFiled;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_qc_attachment_info")
public class AttachmentInfo implements PhotoInterface, Serializable

{
    /**
     * The unique combination covers bussinessId, id, savePath and localPath together. The first
     * three start as "default_value" instead of null, while localPath has no initializer.
     */
    @DatabaseField(uniqueCombo = true)
    private String bussinessId = "default_value";
    @DatabaseField
    private String bucketName;
    @DatabaseField
    private String businessCode;
    @DatabaseField
    private String bussiness;
    @DatabaseField(uniqueCombo = true)
    private String id = "default_value";
    @DatabaseField(uniqueCombo = true)
    private String savePath = "default_value"; //本地路径
    /**
     * delete and deleteFlag are separate columns with independent setters, and nothing in this
     * class keeps them in step.
     */
    @DatabaseField
    private boolean delete;
    @DatabaseField
    @QcApiExcludeFiled
    private boolean deleteFlag;
    @DatabaseField
    private String duration;
    @DatabaseField
    @QcApiExcludeFiled
    private boolean isLocal;
    @DatabaseField
    private String fileName;//同savename
    @DatabaseField
    private int fileSize;
    @DatabaseField
    private String fileType;
    /**
     * isOss is written only through setOss, which also sets oss.
     */
    @DatabaseField
    @QcApiExcludeFiled
    private boolean isOss;
    @DatabaseField
    private boolean oss;
    @DatabaseField
    private String ossKey;
    @DatabaseField
    private String ossUrl;
    @DatabaseField
    private String parentId;
    @DatabaseField
    @QcApiExcludeFiled
    private boolean isPicture;//是否是照片
    @DatabaseField
    private boolean picture;//是否是照片
    @DatabaseField(uniqueCombo = true)
    @QcApiExcludeFiled
    private String localPath;//同savePath
    @DatabaseField
    private int source;
    @QcApiExcludeFiled
    private int mOperateType;
    @DatabaseField
    private String saveName;//这个落盘本地的名字
    /**
     * needUpload starts as "0" on every new instance; ORMLite replaces it with the stored column
     * value when a row is read.
     */
    @DatabaseField
    @QcApiExcludeFiled
    private String needUpload = "0";
    @DatabaseField(generatedId = true)
    @QcApiExcludeFiled
    private long _id;
    @DatabaseField
    @QcApiExcludeFiled
    private String createDate;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getBussiness() {
        return bussiness;
    }

    public void setBussiness(String bussiness) {
        this.bussiness = bussiness;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The non-short-circuit | on booleans gives the same result as ||. For example, a row loaded
     * with isOss false and oss true returns true.
     */
    public boolean isOss() {
        return isOss | oss;
    }

    /**
     * Writing both fields keeps them equal, so after this call isOss() returns exactly the value
     * passed.
     */
    public void setOss(boolean oss) {
        isOss = oss;
        this.oss = oss;

    }

    public String getOssKey() {
        return ossKey;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Follows the same pattern as isOss(): a row with picture true and isPicture false still
     * counts as a picture.
     */
    public boolean isPicture() {
        return isPicture | picture;
    }

    public void setPicture(boolean picture) {
        isPicture = picture;
        this.picture = picture;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Only the isLocal flag changes; localPath is untouched, and isExistLocal() ignores this flag.
     */
    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(String needUpload) {
        this.needUpload = needUpload;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public String getPhotoId() {
        return id;
    }

    /**
     * Checks only localPath through FileUtil.fileExists. An attachment with only savePath set can
     * report false here even though getPhotoPath() returns that path.
     */
    @Override
    public boolean isExistLocal() {
        return FileUtil.fileExists(localPath);
    }

    /**
     * TextUtils.isEmpty is true for null or "". For example, localPath null with savePath
     * "/a/b.jpg" gives "/a/b.jpg", while localPath "/c.jpg" wins regardless of savePath.
     */
    @Override
    public String getPhotoPath() {
        if (!TextUtils.isEmpty(localPath))
            return localPath;
        return savePath;
    }

    /**
     * Both path fields get the same value, and since both are part of the unique combination, this
     * also changes the row's unique key.
     */
    @Override
    public void setPhotoPath(String photoPath) {
        localPath = photoPath;
        savePath = photoPath;
    }

    @Override
    public String getPhotoName() {
        return saveName;
    }

    /**
     * Both name fields are written here, but getPhotoName() reads only saveName, so a direct
     * setFileName call is not visible through it.
     */
    @Override
    public void setPhotoName(String photoName) {
        saveName = photoName;
        fileName = photoName;
    }

    @Override
    public int getOperateType() {
        return mOperateType;
    }

    @Override
    public void setOperateType(int operateType) {
        mOperateType = operateType;
    }
}
