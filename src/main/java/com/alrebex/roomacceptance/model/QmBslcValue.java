/*
 * Maps one row of table hd_rc_QM_BSLCVALUE through ORMLite: a database-generated long key plus the
 * zbslc and zbslcms string columns, with plain accessors and a toString for logging.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_QM_BSLCVALUE")
public class QmBslcValue implements Serializable {
    private static final long serialVersionUID = -5594996819642048018L;
    /**
     * Generated by the database: a new object keeps 0 until ORMLite writes the assigned key back
     * after create.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String zbslc;
    @DatabaseField
    private String zbslcms;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getZbslc() {
        return zbslc;
    }

    public void setZbslc(String zbslc) {
        this.zbslc = zbslc;
    }

    public String getZbslcms() {
        return zbslcms;
    }

    public void setZbslcms(String zbslcms) {
        this.zbslcms = zbslcms;
    }

    @Override
    public String toString() {
        return "QmBslcValue [id=" + id + ", zbslc=" + zbslc + ", zbslcms="
                + zbslcms + "]";
    }

}
