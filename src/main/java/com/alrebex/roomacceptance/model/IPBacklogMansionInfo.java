/*
 * ORMLite row of hd_rc_IP_BACKLOG_MANSION_INFO linking a backlog project entry, through id, to one
 * instal and mansion pair. One project entry can cover several mansions, so many rows share the
 * same id, and the table needs its own generated key.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_BACKLOG_MANSION_INFO")
public class IPBacklogMansionInfo implements Serializable {

    /**
     * The database assigns this on insert. It has no accessor, and only it is unique per row.
     */
    @DatabaseField(generatedId = true)
    private int generatedId;
    @DatabaseField
    private String id;//ID  与 IPBacklogProjectInfo.id对应
    @DatabaseField
    private String zinstal_no;//楼盘ID
    @DatabaseField
    private String zmansion_no;//楼栋ID

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
