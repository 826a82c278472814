/*
 * Serves a photo to code that works on PhotoInterface: getPhotoId returns imageId, and the photo
 * path accessors read and write the same path field as getPath and setPath. originalObj can hold
 * any object alongside the image and is returned as stored.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.io.Serializable;

/**
 * 图片信息：本地路径 path、描述 desc 和图片标识 imageId（上传后的对象 key），
 * 用于图片浏览和上传列表。
 */
public class ImageInfo implements PhotoInterface, Serializable {

    private static final long serialVersionUID = 1L;

    private String path;

    private String desc;

    private Object originalObj;

    /**
     * Defaults to 0 until setOperateType runs; this class gives the value no meaning.
     */
    private int operateType;

    private String imageId;

    private String url;

    /**
     * Only the PhotoInterface name accessors touch photoName; no constructor sets it.
     */
    private String photoName;

    public ImageInfo() {
    }

    public ImageInfo(String path, String desc, String imageId) {
        this.path = path;
        this.desc = desc;
        this.imageId = imageId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setOriginalObj(Object originalObj) {
        this.originalObj = originalObj;
    }

    public Object getOriginalObj() {
        return originalObj;
    }

    @Override
    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    @Override
    public int getOperateType() {
        return operateType;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPhotoId() {
        return imageId;
    }

    /**
     * The photo path is the local path.
     */
    @Override
    public String getPhotoPath() {
        return path;
    }

    @Override
    public void setPhotoPath(String path) {
        // Writes the same field as setPath, so the last of the two calls wins.
        this.path = path;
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
        // A null path yields false without touching the file system; otherwise File.exists checks
        // the disk, resolving a relative path against the working directory.
        return path != null && new File(path).exists();
    }
}
