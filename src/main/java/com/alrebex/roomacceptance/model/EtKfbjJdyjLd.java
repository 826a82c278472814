/*
 * Maps one building row of the hd_rc__LC_ET_KFBJ_JDYJ_LD table through ORMLite, with a generated
 * long key. The uniqueCombo flags on zxh and zmansionNo make the database reject a second row
 * holding the same pair of values.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc__LC_ET_KFBJ_JDYJ_LD")
public class EtKfbjJdyjLd {

    /**
     * Assigned by the database on insert and never read here, since the class has no getter or
     * setter for it.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(uniqueCombo = true)
    private long zxh;
    @DatabaseField(uniqueCombo = true)
    private String zmansionNo;
    @DatabaseField
    private String zmansionName;

    public long getZxh() {
        return zxh;
    }

    public void setZxh(long zxh) {
        this.zxh = zxh;
    }

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZmansionName() {
        return zmansionName;
    }

    public void setZmansionName(String zmansionName) {
        this.zmansionName = zmansionName;
    }
}
