/*
 * An ORMLite row for an install-level record, keyed by zinstalNo and tied to its project by
 * zprojNo. It can also hold its child ZMansion list in memory.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "hd_rc__LC_Z_INSTAL")
public class ZInstal {

    @DatabaseField
    private String zprojNo;

    @DatabaseField(id = true)
    private String zinstalNo;

    @DatabaseField
    private String zinstalName;

    /**
     * Not annotated, so ORMLite never stores it; after a database read it stays null until the
     * setter fills it.
     */
    private List<ZMansion> mZMansionList;

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZinstalNo() {
        return zinstalNo;
    }

    public void setZinstalNo(String zinstalNo) {
        this.zinstalNo = zinstalNo;
    }

    public String getZinstalName() {
        return zinstalName;
    }

    public void setZinstalName(String zinstalName) {
        this.zinstalName = zinstalName;
    }

    public List<ZMansion> getZMansionList() {
        return mZMansionList;
    }

    public void setZMansionList(List<ZMansion> mZMansionList) {
        this.mZMansionList = mZMansionList;
    }

}
