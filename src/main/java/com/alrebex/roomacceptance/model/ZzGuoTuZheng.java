/*
 * Maps one row of table hd_rc_ZZ_GUOTUZHENG through ORMLite annotations, keyed by the licence
 * number string. It also carries a selection flag that is kept only in memory. Being Serializable,
 * a whole instance, flag included, can be passed as one object.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_ZZ_GUOTUZHENG")
public class ZzGuoTuZheng implements Serializable {

    @DatabaseField
    private String  zfzjg; // 发证机关

    /**
     * With id = true ORMLite treats this string as the row identity, so two objects with the same
     * licence number map to the same row.
     */
    @DatabaseField(id = true)
    private String  zlicenceId; // 证照编号

    @DatabaseField
    private String  zlicenceRq; // 证照日期

    @DatabaseField
    private String  zprojNo; // 项目编号

    private boolean select; // 是否选中

    public String getZfzjg() {
        return zfzjg;
    }

    public void setZfzjg(String zfzjg) {
        this.zfzjg = zfzjg;
    }

    public String getZlicenceId() {
        return zlicenceId;
    }

    public void setZlicenceId(String zlicenceId) {
        this.zlicenceId = zlicenceId;
    }

    public String getZlicenceRq() {
        return zlicenceRq;
    }

    public void setZlicenceRq(String zlicenceRq) {
        this.zlicenceRq = zlicenceRq;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
