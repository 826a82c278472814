/*
 * ORMLite entity holding a pair of text columns read through getters. The row key is generated by
 * the database, and no field has a setter, so nothing in the class sets them.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_SGDW_LB")
public class SgdwLb implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String zweekly_cat;

    @DatabaseField
    private String zsgdwlbms;

    public String getZweekly_cat() {
        return zweekly_cat;
    }

    public String getZsgdwlbms() {
        return zsgdwlbms;
    }

}
