/*
 * Persists one floor value, zlc, together with the zproj_no, zinstal_no, zmansion_no and zunit_no
 * codes it belongs to, as an ORMLite row.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc__SS_FLOOR")
public class SSFloor implements Serializable {

    /**
     * ORMLite assigns this id on insert, and the class has no accessor for it. Inserting the same
     * floor codes twice gives two rows with different ids.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String zlc;
    @DatabaseField
    private String zproj_no;
    @DatabaseField
    private String zinstal_no;
    @DatabaseField
    private String zmansion_no;
    @DatabaseField
    private String zunit_no;

    public String getZlc() {
        return zlc;
    }

    public void setZlc(String zlc) {
        this.zlc = zlc;
    }

    public String getZproj_no() {
        return zproj_no;
    }

    public void setZproj_no(String zproj_no) {
        this.zproj_no = zproj_no;
    }

    public String getZinstal_no() {
        return zinstal_no;
    }

    public void setZinstal_no(String zinstal_no) {
        this.zinstal_no = zinstal_no;
    }

    public String getZmansion_no() {
        return zmansion_no;
    }

    public void setZmansion_no(String zmansion_no) {
        this.zmansion_no = zmansion_no;
    }

    public String getZunit_no() {
        return zunit_no;
    }

    public void setZunit_no(String zunit_no) {
        this.zunit_no = zunit_no;
    }


}
