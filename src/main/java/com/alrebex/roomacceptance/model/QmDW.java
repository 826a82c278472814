/*
 * Persists one employing unit as an ORMLite row: a generated integer key plus the unit's id and
 * name strings.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class's shape, so editing its
 * members changes it.
 */
@DatabaseTable(tableName = "hd_rc_QM_DW")
public class QmDW implements Serializable {

    /** 主键ID **/
    @DatabaseField(generatedId = true)
    private int qmdw_id;

    /** 用工单位ID **/
    @DatabaseField
    private String dwid;
    /** 用工单位名称 **/
    @DatabaseField
    private String dwdesc;

    /**
     * ORMLite assigns this key on insert, so it reads 0 before the row is stored.
     */
    public int getQmdw_id() {
        return qmdw_id;
    }

    public void setQmdw_id(int qmdw_id) {
        this.qmdw_id = qmdw_id;
    }

    public String getDwid() {
        return dwid;
    }

    public void setDwid(String dwid) {
        this.dwid = dwid;
    }

    public String getDwdesc() {
        return dwdesc;
    }

    public void setDwdesc(String dwdesc) {
        this.dwdesc = dwdesc;
    }

}
