/*
 * Maps one row of the ORMLite table hd_rc__LC_PROJECT_MANAGER, storing zuser and nameText beside a
 * numeric key.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 项目经理
 */
@DatabaseTable(tableName = "hd_rc__LC_PROJECT_MANAGER")
public class LCProjectManager {
    /**
     * ORMLite assigns this id when the row is created, so a new object can leave it at 0.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String zuser;

    @DatabaseField
    private String nameText;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getZuser() {
        return zuser;
    }

    public void setZuser(String zuser) {
        this.zuser = zuser;
    }

    public String getNameText() {
        return nameText;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }
}
