/*
 * Stores one photo of a temporary building in hd_rc_IP_NEW_OPEN_PROJECT_IMAGE, keyed by project
 * number, zzsqLine and file index, and hands it to the camera SDK through PhotoInterface. The
 * interface methods read and write the stored fields: the photo id is plAttachid, and the photo
 * path is localPath. Setting the path through the interface therefore changes the stored column.
 * operateType lives only in memory.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 图片实体类
 */
@DatabaseTable(tableName = "hd_rc_IP_NEW_OPEN_PROJECT_IMAGE")
public class IPNewOpenProjectImage implements PhotoInterface, Serializable {
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    @Expose
    private String zprojNo;

    /**
     * 临时楼栋 zzsq_line
     */
    @DatabaseField
    @Expose
    private String zzsqLine;

    /**
     * 文件序号
     */
    @DatabaseField
    @Expose
    private int zindex;

    /**
     * 图片地址
     */
    @DatabaseField
    private String imgUrl;

    /**
     * 附件ID
     */
    @DatabaseField
    @Expose
    private String plAttachid;

    /**
     * 文件内容
     */
    @DatabaseField
    private String fileContent;

    @DatabaseField
    private String extObjKey;

    /**
     * 删除标识
     */
    @DatabaseField
    private String delFlag;

    @DatabaseField
    @Expose
    private String zflgWr;

    /**
     * 本地图片路径
     */
    @DatabaseField
    private String localPath;

    /**
     * 本地图片操作类型
     */
    private int operateType = 0;

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZzsqLine() {
        return zzsqLine;
    }

    public void setZzsqLine(String zzsqLine) {
        this.zzsqLine = zzsqLine;
    }

    public int getZindex() {
        return zindex;
    }

    public void setZindex(int zindex) {
        this.zindex = zindex;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPlAttachid() {
        return plAttachid;
    }

    public void setPlAttachid(String plAttachid) {
        this.plAttachid = plAttachid;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getExtObjKey() {
        return extObjKey;
    }

    public void setExtObjKey(String extObjKey) {
        this.extObjKey = extObjKey;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getZflgWr() {
        return zflgWr;
    }

    public void setZflgWr(String zflgWr) {
        this.zflgWr = zflgWr;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * operateType is not a database field, so it is 0 on every instance, including rows just read
     * from the table, until set.
     */
    @Override
    public int getOperateType() {
        return operateType;
    }

    @Override
    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    /**
     * The attachment id serves as the photo id, so a row with a null plAttachid reports a null id.
     */
    @Override
    public String getPhotoId() {
        return plAttachid;
    }

    /**
     * Asks FileUtil about the file at localPath on every call, so the answer follows the file
     * system rather than any stored flag.
     */
    @Override
    public boolean isExistLocal() {
        return FileUtil.isFileExist(localPath);
    }

    @Override
    public String getPhotoPath() {
        return localPath;
    }

    /**
     * Writes localPath directly, the same field getLocalPath returns. The two paths never differ.
     */
    @Override
    public void setPhotoPath(String photoPath) {
        localPath = photoPath;
    }

    @Override
    public String getPhotoName() {
        return "";
    }

    @Override
    public void setPhotoName(String photoName) {

    }
}
