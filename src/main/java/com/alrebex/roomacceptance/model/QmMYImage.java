/*
 * ORMLite row in hd_rc_QM_MY_IMAGE that ties a local image file to a combination of zbslc, hxOv,
 * zhxNo, lcOv and zlcNo. Those five columns form one unique combo and are all NOT NULL, so at most
 * one row exists per combination, and the database rejects an insert that leaves any of them null.
 * zunitNo, localPath and iamgeType are plain payload. Unlike QmImage, it keeps no OSS bucket or
 * object key, only the local path.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.util.FileUtil;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_QM_MY_IMAGE")
public class QmMYImage implements Serializable{
    public static final String LC_IMAGE_TYPE = "lcimage";
    public static final String HX_IMAGE_TYPE = "hximage";
    private static final long serialVersionUID = 2428863664150862794L;
    /**
     * If zbslc is left out of an insert, the column default is the literal text zbslc.
     */
    @DatabaseField(uniqueCombo = true,canBeNull = false,columnName = "zbslc",defaultValue = "zbslc")
    private String zbslc;
    @DatabaseField(uniqueCombo = true,canBeNull = false,columnName = "hxOv")
    private String hxOv;
    @DatabaseField(uniqueCombo = true,canBeNull = false,columnName = "zhxNo")
    private String zhxNo;
    @DatabaseField(uniqueCombo = true,canBeNull = false,columnName = "lcOv")
    private String lcOv;//业态（住宅为ZZ）
    @DatabaseField(columnName = "zunitNo")
    private String zunitNo; //房结构版本号
    @DatabaseField(uniqueCombo = true,canBeNull = false,columnName = "zlcNo")
    private String zlcNo;//流程模板编号

    @DatabaseField(columnName = "localPath")
    private String localPath;
    @DatabaseField(columnName = "iamgeType")
    private String iamgeType;//lc(流程) or hx（户型）
    @DatabaseField(columnName = "_id", generatedId = true)
    private long _id;


    public String getZbslc() {
        return zbslc;
    }

    public void setZbslc(String zbslc) {
        this.zbslc = zbslc;
    }

    public String getZlcNo() {
        return zlcNo;
    }

    public void setZlcNo(String zlcNo) {
        this.zlcNo = zlcNo;
    }

    public String getLcOv() {
        return lcOv;
    }

    public void setLcOv(String lcOv) {
        this.lcOv = lcOv;
    }

    public String getZhxNo() {
        return zhxNo;
    }

    public void setZhxNo(String zhxNo) {
        this.zhxNo = zhxNo;
    }

    public String getHxOv() {
        return hxOv;
    }

    public void setHxOv(String hxOv) {
        this.hxOv = hxOv;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getIamgeType() {
        return iamgeType;
    }

    public void setIamgeType(String iamgeType) {
        this.iamgeType = iamgeType;
    }
    public String getZunitNo() {
        return zunitNo;
    }

    public void setZunitNo(String zunitNo) {
        this.zunitNo = zunitNo;
    }
    /**
     * Checks the file at localPath on each call rather than reading a stored flag.
     */
    public boolean isLoad() {
        return FileUtil.isFileExists(localPath);
    }

}
