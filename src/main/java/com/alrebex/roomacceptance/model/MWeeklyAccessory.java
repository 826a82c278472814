/*
 * Stores one weekly accessory as an ORMLite row and lets the camera SDK handle it as a photo
 * through PhotoInterface. The photo methods read and write the row's own fields: the photo id is
 * accessoryCode, the photo name is accessoryName and the photo path is localPath, so a change made
 * through either set of methods shows in the other. Fields marked @Expose are the ones a Gson
 * instance set to honour that annotation writes; id, operateType and localPath are stored in the
 * table but left out of such JSON.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.sdk.camera.model.PhotoInterface;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_MWEEKLY_ACCESSORY")
public class MWeeklyAccessory implements PhotoInterface, Serializable {

    private static final long serialVersionUID = 1L;

    // "id", the column RoomAcceptanceUtils.hasWeeklyAccessory selects
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private int operateType;

    @Expose
    @DatabaseField
    private String ext3;

    @Expose
    @DatabaseField
    private String ext2;

    @Expose
    @DatabaseField
    private String poNumber;

    @Expose
    @DatabaseField
    private String weeklyCode;

    /**
     * Device path of the photo file, and isExistLocal checks that a file exists here; the row
     * stores only the path, not the file.
     */
    @DatabaseField
    private String localPath;

    @Expose
    @DatabaseField
    private String constructionCode;

    @Expose
    @DatabaseField
    private String banCode;

    /**
     * Also the photo name: setAccessoryName and setPhotoName write this same field, so whichever
     * is called last wins.
     */
    @Expose
    @DatabaseField
    private String accessoryName;

    @Expose
    @DatabaseField
    private String tag;

    @Expose
    @DatabaseField
    private String status;

    @Expose
    @DatabaseField
    private String accessoryDesc;

    @Expose
    @DatabaseField
    private String ext4;

    @Expose
    @DatabaseField
    private String projectCode;

    /**
     * Also the photo id returned by getPhotoId, so two accessories that share a code share a photo
     * id too.
     */
    @Expose
    @DatabaseField
    private String accessoryCode;

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public String getExt3() {
        return ext3;
    }

    public String getWeeklyCode() {
        return weeklyCode;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getExt2() {
        return ext2;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setConstructionCode(String constructionCode) {
        this.constructionCode = constructionCode;
    }

    public void setWeeklyCode(String weeklyCode) {
        this.weeklyCode = weeklyCode;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

    public void setAccessoryName(String accessoryName) {
        this.accessoryName = accessoryName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAccessoryDesc(String accessoryDesc) {
        this.accessoryDesc = accessoryDesc;
    }

    public String getAccessoryDesc() {
        return accessoryDesc;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    /**
     * The photo path and localPath are one field, as the picker sets the one and the copy screen,
     * the upload and the deletes read the other.
     */
    public String getPhotoPath() {
        return localPath;
    }

    public int getOperateType() {
        return operateType;
    }

    public String getAccessoryName() {
        return accessoryName;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getAccessoryCode() {
        return accessoryCode;
    }

    public void setAccessoryCode(String accessoryCode) {
        this.accessoryCode = accessoryCode;
    }

    @Override
    public String getPhotoId() {
        return accessoryCode;
    }

    /**
     * Overwrites localPath, so later isExistLocal calls check the new path.
     */
    @Override
    public void setPhotoPath(String path) {
        this.localPath = path;
    }

    @Override
    public String getPhotoName() {
        return accessoryName;
    }

    @Override
    public void setPhotoName(String name) {
        this.accessoryName = name;
    }

    /**
     * Gives false for a null localPath without touching the file system; otherwise it reflects the
     * file at call time, so a file deleted later makes it false.
     */
    @Override
    public boolean isExistLocal() {
        return localPath != null && new java.io.File(localPath).exists();
    }

    /**
     * Same field that getOperateType returns.
     */
    @Override
    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

}
