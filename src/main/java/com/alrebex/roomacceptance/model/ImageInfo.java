package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;

    private String desc;

    private ProjectImportantRecheckPicInfo originalObj;

    private int operateType;

    private String imageId;

    private boolean url;

    private String photoPath;

    public ImageInfo() {
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPath() {
        return path;
    }

    public void setOriginalObj(ProjectImportantRecheckPicInfo originalObj) {
        this.originalObj = originalObj;
    }

    public ProjectImportantRecheckPicInfo getOriginalObj() {
        return originalObj;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getOperateType() {
        return operateType;
    }

    public String getImageId() {
        return imageId;
    }

    public boolean getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setUrl(boolean url) {
        this.url = url;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

}
