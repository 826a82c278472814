/*
 * ORMLite row in hd_rc_lc_room_rectify, keyed by id, holding four integer counts plus fjNo and
 * sourceCode. The two rates are not stored; their getters recompute them from the counts as
 * percentages on every call.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc_lc_room_rectify")
public class RoomRectify {
    @DatabaseField
    private String fjNo;
    @DatabaseField
    private int zdwts;
    @DatabaseField
    private int ybwts;
    @DatabaseField
    private int ytgZdwts;
    @DatabaseField
    private int ytgYbwts;
    /**
     * These fields only cache results. Each rate getter overwrites its field, so a value given to
     * setZdwtRate or setYbwtRate is lost at the next get.
     */
    private float zdwtRate;
    private float ybwtRate;
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String sourceCode;

    public String getFjNo() {
        return fjNo;
    }

    public void setFjNo(String fjNo) {
        this.fjNo = fjNo;
    }

    public int getZdwts() {
        return zdwts;
    }

    public void setZdwts(int zdwts) {
        this.zdwts = zdwts;
    }

    public int getYbwts() {
        return ybwts;
    }

    public void setYbwts(int ybwts) {
        this.ybwts = ybwts;
    }

    public int getYtgZdwts() {
        return ytgZdwts;
    }

    public void setYtgZdwts(int ytgZdwts) {
        this.ytgZdwts = ytgZdwts;
    }

    public int getYtgYbwts() {
        return ytgYbwts;
    }

    public void setYtgYbwts(int ytgYbwts) {
        this.ytgYbwts = ytgYbwts;
    }

    public float getZdwtRate() {
        // A zero total yields 100. Otherwise the 1.0 factor makes the division floating point:
        // ytgZdwts 3 over zdwts 4 gives 0.75, and times 100 that is 75.0. Plain int division would
        // have given 0.
        if (zdwts == 0) {
            zdwtRate = 100;
        } else {
            zdwtRate = (float) (ytgZdwts * 1.0 / zdwts) * 100;
        }
        return zdwtRate;
    }

    public void setZdwtRate(float zdwtRate) {
        this.zdwtRate = zdwtRate;
    }

    public float getYbwtRate() {
        // Uses the same formula for the other pair: ybwts 0 gives 100, and ytgYbwts 1 of ybwts 3
        // gives about 33.33.
        if (ybwts == 0) {
            ybwtRate = 100;
        } else {
            ybwtRate = (float) (ytgYbwts * 1.0 / ybwts) * 100;
        }
        return ybwtRate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setYbwtRate(float ybwtRate) {
        this.ybwtRate = ybwtRate;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }
}
