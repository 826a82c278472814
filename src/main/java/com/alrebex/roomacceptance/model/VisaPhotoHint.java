/*
 * Maps one database table row through ORMLite, with an integer id column, a database-generated key
 * and three text columns, and is serializable so a row can be passed whole between components.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_QM_PZNR")
public class VisaPhotoHint implements Serializable {

    /**
     * Stored as an ordinary column, not the table key, so this mapping doesn't stop two rows from
     * sharing a value.
     */
    @DatabaseField(columnName = "id")
    private int id;

    /**
     * The real table key, which the database assigns on insert; it has no getter or setter, so
     * callers can't read or change it through this class.
     */
    @DatabaseField(generatedId = true)
    private int vid;

    @DatabaseField(columnName = "zfl")
    private String zfl;

    @DatabaseField(columnName = "zjcbf")
    private String zjcbf;

    @DatabaseField(columnName = "zpznr")
    private String zpznr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZfl() {
        return zfl;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }

    public String getZjcbf() {
        return zjcbf;
    }

    public void setZjcbf(String zjcbf) {
        this.zjcbf = zjcbf;
    }

    public String getZpznr() {
        return zpznr;
    }

    public void setZpznr(String zpznr) {
        this.zpznr = zpznr;
    }

}
