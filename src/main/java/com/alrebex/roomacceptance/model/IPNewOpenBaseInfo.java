/*
 * ORMLite entity for hd_rc_IP_NEW_OPEN_FOLLOW_BASE_INFO, holding four string columns (ystj, lx,
 * zjm and the opening range kpfw) plus a locally generated id. It has no logic, so values come
 * back exactly as they were set. The id has no accessor, so only ORMLite reads or writes it.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_NEW_OPEN_FOLLOW_BASE_INFO")
public class IPNewOpenBaseInfo implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String ystj;
    @DatabaseField
    private String lx;
    @DatabaseField
    private String zjm;
    /**
     * 开盘范围
     */
    @DatabaseField
    private String kpfw;

    public String getYstj() {
        return ystj;
    }

    public void setYstj(String ystj) {
        this.ystj = ystj;
    }

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getZjm() {
        return zjm;
    }

    public void setZjm(String zjm) {
        this.zjm = zjm;
    }

    public String getKpfw() {
        return kpfw;
    }

    public void setKpfw(String kpfw) {
        this.kpfw = kpfw;
    }
}
