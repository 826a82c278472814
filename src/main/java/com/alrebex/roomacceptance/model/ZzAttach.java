/*
 * An attachment row stored by ORMLite that also implements the camera SDK's PhotoInterface, so
 * photo code can use it directly. The photo id is plAttachid, both photo path and photo name are
 * localPath, and existence is checked on disk through FileUtil. Operation type and photo name are
 * not kept: their setters do nothing, and getOperateType returns -1 every time.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.Serializable;

/**
 * plAttachid, sysuuidC and localPath are each marked uniqueCombo, so the table rejects two rows
 * only when all three match, not when one of them repeats alone.
 */
@DatabaseTable(tableName = "hd_rc_ZZ_ATTACH")
public class ZzAttach implements PhotoInterface, Serializable {

    @DatabaseField(generatedId = true)
    private long id;

    /**
     * 附件名称   070820171724003.jpg
     */
    @DatabaseField
    private String fileName;

    /**
     * 附件扩展名   jpg
     */
    @DatabaseField
    private String fileExtension;

    /**
     * 附件ID   496055
     */
    @DatabaseField(uniqueCombo = true)
    private String plAttachid;

    /**
     * 附件标识   4960556076145902532
     */
    @DatabaseField(uniqueCombo = true)
    private String sysuuidC;

    /**
     * 本地路径
     */
    @DatabaseField(uniqueCombo = true)
    private String localPath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getPlAttachid() {
        return plAttachid;
    }

    public void setPlAttachid(String plAttachid) {
        this.plAttachid = plAttachid;
    }

    public String getSysuuidC() {
        return sysuuidC;
    }

    public void setSysuuidC(String sysuuidC) {
        this.sysuuidC = sysuuidC;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String getPhotoId() {
        return plAttachid;
    }

    @Override
    public int getOperateType() {
        return -1;
    }

    @Override
    public void setOperateType(int type) {

    }

    @Override
    public boolean isExistLocal() {
        return FileUtil.fileExists(localPath);
    }

    @Override
    public String getPhotoPath() {
        return localPath;
    }

    /**
     * Writes the same localPath field as setLocalPath, so setting either one changes getPhotoPath,
     * getPhotoName and isExistLocal together.
     */
    @Override
    public void setPhotoPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Returns the full local path rather than a bare file name; fileName and fileExtension are not
     * used by any interface method.
     */
    @Override
    public String getPhotoName() {
        return localPath;
    }

    @Override
    public void setPhotoName(String photoName) {

    }

}
