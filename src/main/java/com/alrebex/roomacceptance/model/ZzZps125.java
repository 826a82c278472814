/*
 * Maps rows of table hd_rc_ZZ_ZPS125 through ORMLite as a standalone Serializable record, not a
 * ZzZpsBase subclass and without CertType metadata. The database generates id on insert, and id
 * has no accessors.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_ZZ_ZPS125")
public class ZzZps125 implements Serializable {
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String mandt;

    /**
     * With uniqueCombo on both fields, the database rejects a second row that repeats the same
     * sysuuidC and zgtzbh pair.
     */
    @DatabaseField(uniqueCombo = true)
    private String sysuuidC;

    @DatabaseField(uniqueCombo = true)
    private String zgtzbh;

    public String getMandt() {
        return mandt;
    }

    public void setMandt(String mandt) {
        this.mandt = mandt;
    }

    public String getSysuuidC() {
        return sysuuidC;
    }

    public void setSysuuidC(String sysuuidC) {
        this.sysuuidC = sysuuidC;
    }

    public String getZgtzbh() {
        return zgtzbh;
    }

    public void setZgtzbh(String zgtzbh) {
        this.zgtzbh = zgtzbh;
    }
}
