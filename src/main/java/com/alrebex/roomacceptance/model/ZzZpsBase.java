/*
 * Maps one ORMLite table row whose columns are all strings: a key, four values also tagged with
 * CertTypeField (a label, a view id, a width and, for zglld and zxmkffq, a required flag with a
 * tooltip), three z-prefixed flags, a status, a user id, a deletion flag and two timestamp
 * strings. The getters and setters do no checks, so any value, null included, is stored as given.
 * Serializable lets a whole instance pass through Java serialization.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;

import java.io.Serializable;

public class ZzZpsBase implements Serializable {
    /**
     * With id = true ORMLite treats sysuuidC as the primary key, so each stored row needs a
     * distinct value, and lookups by id match on it.
     */
    @DatabaseField(id = true)
    @CertTypeField(name = "sysuuidC", order = R.id.tv_sysuuidC)
    private String sysuuidC;

    @DatabaseField
    @CertTypeField(name = "项目", order = R.id.tv_zprojNo, width = -3)
    private String zprojNo;

    /**
     * The annotations appear in a different order than on the neighbouring fields, which has no
     * effect; both still apply.
     */
    @CertTypeField(name = "楼栋", order = R.id.tv_zglld, width = -1, required = true, tooltip = "请选择楼栋")
    @DatabaseField
    private String zglld;

    @DatabaseField
    @CertTypeField(name = "分期", order = R.id.tv_zxmkffq, width = -2, required = true, tooltip = "请选择分期")
    private String zxmkffq;

    @DatabaseField
    @CertTypeField(name = "证照类型", order = R.id.tv_zzlxhz, width = -4)
    private String zzlxhz;

    @DatabaseField
    private String zsubmit;
    @DatabaseField
    private String zcheck;
    @DatabaseField
    private String zsend;

    /**
     * The 999 default belongs to the column definition ORMLite builds; a freshly constructed
     * object still holds null here until setStatus is called.
     */
    @DatabaseField(defaultValue = "999")
    private String status;
    @DatabaseField
    private String userId;
    /**
     * Likewise the empty-string default is a column default, not a Java initial value.
     */
    @DatabaseField(defaultValue = "")
    private String zflgDel;
    @DatabaseField
    private String createdTs;
    @DatabaseField
    private String changedTs;

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }


    public String getSysuuidC() {
        return sysuuidC;
    }

    public void setSysuuidC(String sysuuidC) {
        this.sysuuidC = sysuuidC;
    }


    public String getZzlxhz() {
        return zzlxhz;
    }

    public void setZzlxhz(String zzlxhz) {
        this.zzlxhz = zzlxhz;
    }

    public String getZxmkffq() {
        return zxmkffq;
    }

    public void setZxmkffq(String zxmkffq) {
        this.zxmkffq = zxmkffq;
    }

    public String getZglld() {
        return zglld;
    }

    public void setZglld(String zglld) {
        this.zglld = zglld;
    }

    public String getZsubmit() {
        return zsubmit;
    }

    public void setZsubmit(String zsubmit) {
        this.zsubmit = zsubmit;
    }

    public String getZcheck() {
        return zcheck;
    }

    public void setZcheck(String zcheck) {
        this.zcheck = zcheck;
    }

    public String getZsend() {
        return zsend;
    }

    public void setZsend(String zsend) {
        this.zsend = zsend;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getZflgDel() {
        return zflgDel;
    }

    public void setZflgDel(String zflgDel) {
        this.zflgDel = zflgDel;
    }

    public String getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(String createdTs) {
        this.createdTs = createdTs;
    }

    public String getChangedTs() {
        return changedTs;
    }

    public void setChangedTs(String changedTs) {
        this.changedTs = changedTs;
    }

    @Override
    public String toString() {
        // Starts with Object.toString, which gives the class name and hash code, then adds key,
        // project and zzlxhz; a null field prints as the text null.
        return super.toString() + ":  " + sysuuidC + "  " + zprojNo + "  " + zzlxhz;
    }
}
