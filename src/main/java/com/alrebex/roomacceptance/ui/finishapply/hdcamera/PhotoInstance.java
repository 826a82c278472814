/*
 * Serializable photo record that implements PhotoInterface. It keeps a directory path, a file name
 * and an operate type, and assigns its own id on first request.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera;

import android.text.TextUtils;

import com.alrebex.roomacceptance.util.FileUtil;

import java.io.Serializable;
import java.util.UUID;

public class PhotoInstance implements PhotoInterface ,Serializable {
    /**
     * Not transient, so a generated id is serialized and survives a serialize and restore round
     * trip.
     */
    private String photoId;

    private String photoPath;

    private String photoName;

    private OperateType type;

    @Override
    public String getPhotoId() {
        // Assigns a random UUID to the photoId field on first call and returns the same value afterwards.
        if (photoId == null) {
            photoId = UUID.randomUUID().toString();
        }
        return photoId;
    }

    @Override
    public boolean isExistLocal() {
        // The path and name are joined with no separator, so photoPath must end with one. For
        // example, "/sdcard/img/" plus "a.jpg" is checked as "/sdcard/img/a.jpg". If either part
        // is null or empty, the method returns false without touching the file system.
        if (!TextUtils.isEmpty(photoPath) && !TextUtils.isEmpty(photoName)) {
            return FileUtil.isFileExist(photoPath + photoName);
        } else {
            return false;
        }
    }

    @Override
    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public String getPhotoName() {
        return photoName;
    }

    @Override
    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    @Override
    public OperateType getOperateType() {
        return type;
    }

    @Override
    public void setOperateType(OperateType type) {
        this.type = type;
    }
}
