/*
 * PhotoInterface implementation that stores only a path; the id and name read as null and their
 * setters discard input.
 */
package com.alrebex.sdk.camera.model;

import java.io.Serializable;

public class VideoBean implements PhotoInterface,Serializable{

    private String photoPath = null;

    @Override
    public String getPhotoId() {
        return null;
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
        return null;
    }

    @Override
    public void setPhotoName(String name) {

    }

    @Override
    public boolean isExistLocal() {
        return false;
    }

    @Override
    public int getOperateType() {
        // Fixed at -1, which is none of the OperateType codes 0 to 3, and setOperateType ignores
        // its argument.
        return -1;
    }

    @Override
    public void setOperateType(int operateType) {

    }
}
