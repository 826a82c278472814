/*
 * Maps one construction process record to a row of the ORMLite table hd_rc_IP_CONSTRUCT_PROCESS,
 * keyed by a generated id and tied to a unit by unitCode and to a project by projectCode. Every
 * column except id also carries Gson's Expose mark, so a Gson built to skip unmarked fields sends
 * the record without its local id. The class serves its unit code through UnitCodeInterface and
 * can be copied with clone.
 */
package com.alrebex.roomacceptance.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_CONSTRUCT_PROCESS")
public class IPConstructProcess implements UnitCodeInterface, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    @Expose
    @DatabaseField
    private String changed_by;

    @Expose
    @DatabaseField
    private String processPhase;

    @Expose
    @DatabaseField
    private String jdqk;

    @Expose
    @DatabaseField
    private String unitschedule;

    @Expose
    @DatabaseField
    private String unitCode;

    /**
     * Generated by the database on insert and left out of exposed JSON; setId lets a caller change
     * it directly.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @Expose
    @DatabaseField
    private String dataStart;

    @Expose
    @DatabaseField
    private String dataFinish;

    @Expose
    @DatabaseField
    private String status;

    @Expose
    @DatabaseField
    private String zqtjdqk;

    @Expose
    @DatabaseField
    private String projectCode;

    @Expose
    @DatabaseField
    private String changed_on;

    @Expose
    @DatabaseField
    private String changed_ts;

    public void setChanged_by(String changed_by) {
        this.changed_by = changed_by;
    }

    public String getProcessPhase() {
        return processPhase;
    }

    public String getJdqk() {
        return jdqk;
    }

    public String getUnitschedule() {
        return unitschedule;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public long getId() {
        return id;
    }

    public String getDataStart() {
        return dataStart;
    }

    public String getDataFinish() {
        return dataFinish;
    }

    public void setDataStart(String dataStart) {
        this.dataStart = dataStart;
    }

    public void setDataFinish(String dataFinish) {
        this.dataFinish = dataFinish;
    }

    public void setJdqk(String jdqk) {
        this.jdqk = jdqk;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUnitschedule(String unitschedule) {
        this.unitschedule = unitschedule;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getZqtjdqk() {
        return zqtjdqk;
    }

    public void setProcessPhase(String processPhase) {
        this.processPhase = processPhase;
    }

    public void setZqtjdqk(String zqtjdqk) {
        this.zqtjdqk = zqtjdqk;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setChanged_on(String changed_on) {
        this.changed_on = changed_on;
    }

    public void setChanged_ts(String changed_ts) {
        this.changed_ts = changed_ts;
    }

    /**
     * Returns the same unitCode as getUnitCode, so code written against UnitCodeInterface sees
     * this record's unit.
     */
    @Override
    public String getUnitCodeStr() {
        return unitCode;
    }

    /**
     * A copy with the same values, e.g. to apply one unit's process to another unit.
     */
    @Override
    public IPConstructProcess clone() {
        // Object.clone makes a field-by-field shallow copy; every field is a String or a long and
        // Strings can't change, so the copy shares no mutable state with the original. The id is
        // copied too, so the copy carries the original's row id until setId changes it.
        try {
            return (IPConstructProcess) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable since the class implements Cloneable; the catch exists because
            // Object.clone declares the checked exception.
            throw new AssertionError(e);
        }
    }

}
