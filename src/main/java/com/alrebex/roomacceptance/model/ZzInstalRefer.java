/*
 * One row of hd_rc_ZZ_INSTAL_REFER with a database-generated long key and four string columns. It
 * has plain accessors only.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc_ZZ_INSTAL_REFER")
public class ZzInstalRefer {

    /**
     * Assigned by the database on insert. There is no getter or setter, so callers cannot read it
     * through this class.
     */
    @DatabaseField(generatedId = true)
    private long id; // PK

    @DatabaseField
    private String mandt;  // 客户端

    /**
     * uniqueCombo makes the pair (sysuuidC, aoidH003) unique together, while either value alone
     * may repeat across rows.
     */
    @DatabaseField(uniqueCombo = true)
    private String sysuuidC; // 创建UUID

    @DatabaseField(uniqueCombo = true)
    private String aoidH003;

    @DatabaseField
    private String aoidH003Txt;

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
}
