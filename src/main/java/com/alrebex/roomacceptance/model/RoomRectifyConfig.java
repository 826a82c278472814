/*
 * ORMLite row in hd_rc_lc_room_rectify_config, keyed by the string zfl, with two integer columns
 * behind plain accessors. ZLB_FHYS and ZLB_GZYJ are fixed string codes declared alongside them.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc_lc_room_rectify_config")
public class RoomRectifyConfig {
    /**
     * These codes keep their leading zeros, so compare them as strings, not as numbers.
     */
    public static final String ZLB_FHYS = "07";
    public static final String ZLB_GZYJ = "08";

    @DatabaseField
    private int zzdwtzgl;
    @DatabaseField
    private int zybwtzgl;
    @DatabaseField(id = true)
    private String zfl;

    public String getZfl() {
        return zfl;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }

    public int getZzdwtzgl() {
        return zzdwtzgl;
    }

    public void setZzdwtzgl(int zzdwtzgl) {
        this.zzdwtzgl = zzdwtzgl;
    }

    public int getZybwtzgl() {
        return zybwtzgl;
    }

    public void setZybwtzgl(int zybwtzgl) {
        this.zybwtzgl = zybwtzgl;
    }
}
