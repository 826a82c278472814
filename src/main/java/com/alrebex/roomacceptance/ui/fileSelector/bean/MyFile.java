/*
 * Implements PhotoInterface, so attachment photos can be handed to the camera component and its
 * returned photos read back in the same type. It is serializable, so it can be placed in Intents
 * or Bundles.
 */
package com.alrebex.roomacceptance.ui.fileSelector.bean;

import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.io.Serializable;

/**
 * 选择附件时交给相机的照片：编号、路径、名称和操作类型；也作为相机返回照片的类型。
 */
public class MyFile implements PhotoInterface, Serializable {

    /**
     * Set only through the constructor, because there is no setter for it.
     */
    private String photoId;
    private String photoPath;
    private String photoName;
    /**
     * Starts as OperateType.NONE unless the constructor or setOperateType sets another value.
     */
    private int operateType = OperateType.NONE;

    public MyFile() {
    }

    public MyFile(String photoId, String photoPath, String photoName, int operateType) {
        this.photoId = photoId;
        this.photoPath = photoPath;
        this.photoName = photoName;
        this.operateType = operateType;
    }

    @Override
    public String getPhotoId() {
        return photoId;
    }

    @Override
    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public void setPhotoPath(String path) {
        this.photoPath = path;
    }

    @Override
    public String getPhotoName() {
        return photoName;
    }

    @Override
    public void setPhotoName(String name) {
        this.photoName = name;
    }

    @Override
    public boolean isExistLocal() {
        // A null path counts as not stored locally, without touching the file system. Otherwise
        // the result comes from File.exists() on that path.
        return photoPath != null && new File(photoPath).exists();
    }

    @Override
    public int getOperateType() {
        return operateType;
    }

    @Override
    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }
}
