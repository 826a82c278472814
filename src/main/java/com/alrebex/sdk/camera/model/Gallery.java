/*
 * Holds one album record as plain fields with accessors and no logic of its own. GalleryDao fills
 * it through the 18-argument constructor or the setters and reads it back through the getters.
 * Serializable lets the whole object be written out and restored.
 */
package com.alrebex.sdk.camera.model;

import java.io.Serializable;

/**
 * 相册（图集）：本地数据库 GALLERY 表的一行（见 GalleryDao），也是服务端图集接口的数据项。
 * type 为 1 的图集不在相册列表中显示；current 标记当前传图相册；ext1 存放所属用户 id。
 */
public class Gallery implements Serializable {

    /**
     * Fixed so a serialized Gallery can still be read after the class is rebuilt, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The primary key; GalleryDao uses this String as the key, so it must be set before the object
     * is stored.
     */
    private String id;
    private String galleryName;
    private String projectCode;
    private String projectName;
    private String location;
    private String system;
    /**
     * Stored as INTEGER NOT NULL, like current, deleted, dataStatus and isDefault; a new object
     * holds 0 or false in each.
     */
    private int type;
    private boolean current;
    private String picture;
    private String createDate;
    /**
     * GalleryDao maps this field to the createUser column under the property name CreatorId.
     */
    private String createUser;
    private String createUserName;
    private String updateDate;
    private String updateUser;
    private boolean deleted;
    private int dataStatus;
    /**
     * Its accessors are isDefault and setDefault, the names GalleryDao calls.
     */
    private boolean isDefault;
    private String ext1;

    /** 列表中是否勾选，只在界面上使用，不入库 */
    private transient boolean selected;

    /**
     * Leaves every String null and every int and boolean at 0 or false.
     */
    public Gallery() {
    }

    /**
     * The parameter order is the GALLERY column order in which GalleryDao.readEntity passes
     * values. selected is not a parameter and starts false.
     */
    public Gallery(String id, String galleryName, String projectCode, String projectName, String location, String system, int type, boolean current, String picture, String createDate, String createUser, String createUserName, String updateDate, String updateUser, boolean deleted, int dataStatus, boolean isDefault, String ext1) {
        this.id = id;
        this.galleryName = galleryName;
        this.projectCode = projectCode;
        this.projectName = projectName;
        this.location = location;
        this.system = system;
        this.type = type;
        this.current = current;
        this.picture = picture;
        this.createDate = createDate;
        this.createUser = createUser;
        this.createUserName = createUserName;
        this.updateDate = updateDate;
        this.updateUser = updateUser;
        this.deleted = deleted;
        this.dataStatus = dataStatus;
        this.isDefault = isDefault;
        this.ext1 = ext1;
    }

    /**
     * Returns the key that GalleryDao.getKey and hasKey read.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGalleryName() {
        return galleryName;
    }

    public void setGalleryName(String galleryName) {
        this.galleryName = galleryName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    /**
     * Because selected is transient, a Gallery restored from serialization reads false here,
     * whatever it held before.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
