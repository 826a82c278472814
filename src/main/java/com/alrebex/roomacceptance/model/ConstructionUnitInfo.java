/*
 * ORMLite row in hd_rc__ZL_CONSTRUCTION_UNIT_INFO for one construction unit: its code, zsgdwqc,
 * description, a catid, three ext columns and a synctime string. The unit is shown through
 * toString.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc__ZL_CONSTRUCTION_UNIT_INFO")
public class ConstructionUnitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * _id is the ORMLite-generated key. construction_unitcode is an ordinary column that ORMLite
     * places no unique constraint on here.
     */
    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String construction_unitcode;

    @DatabaseField
    private String zsgdwqc;

    @DatabaseField
    private String construction_unitdesc;

    /**
     * ext1 and ext2 are read-only here, and ext3 has no accessor at all.
     */
    @DatabaseField
    private String ext1;

    @DatabaseField
    private String ext2;

    @DatabaseField
    private String ext3;

    @DatabaseField
    private String catid;

    /**
     * synctime is a String read through getSynctime, and no setter exists.
     */
    @DatabaseField
    private String synctime;

    public void setConstruction_unitcode(String construction_unitcode) {
        this.construction_unitcode = construction_unitcode;
    }

    public void setZsgdwqc(String zsgdwqc) {
        this.zsgdwqc = zsgdwqc;
    }

    public String getZsgdwqc() {
        return zsgdwqc;
    }

    public String getConstruction_unitcode() {
        return construction_unitcode;
    }

    public void setConstruction_unitdesc(String construction_unitdesc) {
        this.construction_unitdesc = construction_unitdesc;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getConstruction_unitdesc() {
        return construction_unitdesc;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCatid() {
        return catid;
    }

    public String getSynctime() {
        return synctime;
    }

    /**
     * The unit name, as lists and spinners show it.
     */
    @Override
    public String toString() {
        // Returns zsgdwqc as it is, so a unit whose zsgdwqc is null yields null here rather than a
        // string.
        return zsgdwqc;
    }

}
