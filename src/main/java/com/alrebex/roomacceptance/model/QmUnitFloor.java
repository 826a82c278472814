/*
 * Maps a unit's floor to the hd_rc_QM_UNITFLOOR table through ORMLite, linking a floor number to a
 * unit number. The floor number zlcNo is the primary key, so each floor number is stored only
 * once.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 单元楼层表
 */
@DatabaseTable(tableName = "hd_rc_QM_UNITFLOOR")
public class QmUnitFloor implements Serializable {

    private static final long serialVersionUID = 1996658001881245113L;

    /**
     * A plain stored column, not the key.
     */
    @DatabaseField
    private int id;
    /**
     * The database column names use underscores (zunit_no, zlc_no) and differ from the field
     * names.
     */
    @DatabaseField(columnName = "zunit_no")
    private String zunitNo; // 单元编号
    @DatabaseField(columnName = "zlc_no", id = true)
    private String zlcNo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZlcNo() {
        return zlcNo;
    }

    public void setZlcNo(String zlcNo) {
        this.zlcNo = zlcNo;
    }

    public String getZunitNo() {
        return zunitNo;
    }

    public void setZunitNo(String zunitNo) {
        this.zunitNo = zunitNo;
    }

}
