/*
 * Stores one construction phase together with a process number and name as an ORMLite row, read
 * and written through plain getters and setters.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_CONSTRUCT_PROCESS_INFO")
public class IPConstructProcessInfo implements Serializable{

    /**
     * zprocess_phase is the table's primary key, so each phase code maps to one row and a second
     * object with the same code refers to that same row.
     */
    @DatabaseField(id = true)
    private String zprocess_phase;//施工阶段编号
    @DatabaseField
    private String zprocess_phase_txt; //施工阶段名称
    @DatabaseField
    private String vornr;//工序编号
    @DatabaseField
    private String ltxa1; //工序名称

    public String getZprocess_phase() {
        return zprocess_phase;
    }

    public void setZprocess_phase(String zprocess_phase) {
        this.zprocess_phase = zprocess_phase;
    }

    public String getZprocess_phase_txt() {
        return zprocess_phase_txt;
    }

    public void setZprocess_phase_txt(String zprocess_phase_txt) {
        this.zprocess_phase_txt = zprocess_phase_txt;
    }

    public String getVornr() {
        return vornr;
    }

    public void setVornr(String vornr) {
        this.vornr = vornr;
    }

    public String getLtxa1() {
        return ltxa1;
    }

    public void setLtxa1(String ltxa1) {
        this.ltxa1 = ltxa1;
    }

}
