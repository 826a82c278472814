/*
 * An ORMLite row for a unit, keyed by zunitNo, linked to its building by zmansionNo and to its
 * project by zprojNo, with a name and a zproductTypeSmall code.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc__LC_Z_UNIT")
public class ZUnit {

    @DatabaseField
    private String zprojNo;

    @DatabaseField
    private String zmansionNo;

    /**
     * As the primary key, zunitNo must be unique across the whole table, not just within one
     * building; writing a second unit with the same number either replaces or collides with the
     * first, depending on the ORMLite call used.
     */
    @DatabaseField(id = true)
    private String zunitNo;

    @DatabaseField
    private String zunitName;

    @DatabaseField
    private String zproductTypeSmall;

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZunitNo() {
        return zunitNo;
    }

    public void setZunitNo(String zunitNo) {
        this.zunitNo = zunitNo;
    }

    public String getZunitName() {
        return zunitName;
    }

    public void setZunitName(String zunitName) {
        this.zunitName = zunitName;
    }

    public String getZproductTypeSmall() {
        return zproductTypeSmall;
    }

    public void setZproductTypeSmall(String zproductTypeSmall) {
        this.zproductTypeSmall = zproductTypeSmall;
    }

}
