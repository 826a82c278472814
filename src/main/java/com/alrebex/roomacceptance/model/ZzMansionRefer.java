/*
 * One row of hd_rc_ZZ_MANSION_REFER with a generated long key. Rows are unique on the pair
 * (sysuuidC, aoidH004). It holds code and text columns for aoidH004, aoidH005 and aoidH003, the
 * numeric columns zjzmj, zlevel and zlevelUnderp, and the string zzlxhz. It has no tree or
 * Parcelable support, only plain accessors.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc_ZZ_MANSION_REFER")
public class ZzMansionRefer {

    /**
     * Filled in by the database on insert and not exposed by any accessor.
     */
    @DatabaseField(generatedId = true)
    private long id; // PK

    /**
     * Together with aoidH004 this forms the unique key. Inserting a second row with the same pair
     * is rejected by the table constraint.
     */
    @DatabaseField(uniqueCombo = true)
    private String sysuuidC; // 创建UUID

    @DatabaseField(uniqueCombo = true)
    private String aoidH004;

    @DatabaseField
    private String aoidH004Txt;

    @DatabaseField
    private String aoidH005;

    @DatabaseField
    private String aoidH005Txt;

    /**
     * Shares its column name with ZzMansion.zjzmj, but nothing in this class converts between the
     * two types. Any copying is done by the caller.
     */
    @DatabaseField
    private double zjzmj;

    /**
     * Unlike in ZzInstalRefer, aoidH003 here is not part of the unique key, so many rows may share
     * it.
     */
    @DatabaseField
    private String aoidH003;

    @DatabaseField
    private String aoidH003Txt;

    /**
     * Both level columns are primitive doubles, so an unset value is stored as 0.0.
     */
    @DatabaseField
    private double zlevel;

    @DatabaseField
    private double zlevelUnderp;

    @DatabaseField
    private String zzlxhz;


    public String getSysuuidC() {
        return sysuuidC;
    }

    public void setSysuuidC(String sysuuidC) {
        this.sysuuidC = sysuuidC;
    }

    public String getAoidH004() {
        return aoidH004;
    }

    public void setAoidH004(String aoidH004) {
        this.aoidH004 = aoidH004;
    }

    public String getAoidH004Txt() {
        return aoidH004Txt;
    }

    public void setAoidH004Txt(String aoidH004Txt) {
        this.aoidH004Txt = aoidH004Txt;
    }

    public String getAoidH005() {
        return aoidH005;
    }

    public void setAoidH005(String aoidH005) {
        this.aoidH005 = aoidH005;
    }

    public String getAoidH005Txt() {
        return aoidH005Txt;
    }

    public void setAoidH005Txt(String aoidH005Txt) {
        this.aoidH005Txt = aoidH005Txt;
    }

    public double getZjzmj() {
        return zjzmj;
    }

    public void setZjzmj(double zjzmj) {
        this.zjzmj = zjzmj;
    }

    public String getAoidH003() {
        return aoidH003;
    }

    public void setAoidH003(String aoidH003) {
        this.aoidH003 = aoidH003;
    }

    public String getAoidH003Txt() {
        return aoidH003Txt;
    }

    public void setAoidH003Txt(String aoidH003Txt) {
        this.aoidH003Txt = aoidH003Txt;
    }

    public double getZlevel() {
        return zlevel;
    }

    public void setZlevel(double zlevel) {
        this.zlevel = zlevel;
    }

    public double getZlevelUnderp() {
        return zlevelUnderp;
    }

    public void setZlevelUnderp(double zlevelUnderp) {
        this.zlevelUnderp = zlevelUnderp;
    }

    public String getZzlxhz() {
        return zzlxhz;
    }

    public void setZzlxhz(String zzlxhz) {
        this.zzlxhz = zzlxhz;
    }
}
