/*
 * ORMLite entity for hd_rc_IP_MZJLX, pairing a phase with a material type and a flag for whether
 * it is reported to the app. All three are plain strings with no validation here, so a flag other
 * than "X" or "0" is stored exactly as given.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_MZJLX")
public class IPMzjlxConfig implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * 阶段
     */
    @DatabaseField
    private String zprocessPhase;
    /**
     * 资料类型
     */
    @DatabaseField
    private String zjzlx;
    /**
     * 是否上报APP,X上报，0不上报
     */
    @DatabaseField
    private String zlsbj;

    public String getZprocessPhase() {
        return zprocessPhase;
    }

    public void setZprocessPhase(String zprocessPhase) {
        this.zprocessPhase = zprocessPhase;
    }

    public String getZjzlx() {
        return zjzlx;
    }

    public void setZjzlx(String zjzlx) {
        this.zjzlx = zjzlx;
    }

    /**
     * Returns the raw flag string; callers must do the "X" comparison themselves.
     */
    public String getZlsbj() {
        return zlsbj;
    }

    public void setZlsbj(String zlsbj) {
        this.zlsbj = zlsbj;
    }
}
