/*
 * Serializable photo record holding an id, path, name, date, a pending operation code, and
 * download and save flags. It exposes these through PhotoInterface plus its own accessors for the
 * date and the two flags.
 */
package com.alrebex.sdk.camera.model;

import java.io.Serializable;

/**
 * 相片对象
 */
public class PhotoBean implements PhotoInterface,Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to this class.
     */
    private static final long serialVersionUID = -7038735528945657420L;

    private String mPhotoId; // 照片ID

    private String mPhotoPath; // 照片路径

    private String mPhotoName; // 照片名称

    /**
     * Starts as no operation; callers set one of the OperateType codes to mark a pending insert,
     * delete or update.
     */
    private int mOperateType = OperateType.NONE; // 操作类型

    private String mPhotoDate; // 照片时间

    private boolean needDownload; // 是否需要下载

    private boolean isSave;

    @Override
    public String getPhotoId() {
        return mPhotoId;
    }

    @Override
    public String getPhotoPath() {
        return mPhotoPath;
    }

    @Override
    public void setPhotoPath(String mPhotoPath) {
        this.mPhotoPath = mPhotoPath;
    }

    @Override
    public String getPhotoName() {
        return mPhotoName;
    }

    @Override
    public void setPhotoName(String mPhotoName) {
        this.mPhotoName = mPhotoName;
    }

    public String getPhotoDate() {
        return mPhotoDate;
    }

    public void setPhotoDate(String mPhotoDate) {
        this.mPhotoDate = mPhotoDate;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    @Override
    public int getOperateType() {
        return mOperateType;
    }

    @Override
    public void setOperateType(int operateType) {
        mOperateType = operateType;
    }

    @Override
    public boolean isExistLocal() {
        // Reports not local whatever path is stored.
        return false;
    }

}
