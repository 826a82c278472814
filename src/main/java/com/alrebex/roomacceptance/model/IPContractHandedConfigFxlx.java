/*
 * Stores one configuration row pairing zzhlx and zfxlx codes with their Nm texts and a sequence
 * number as an ORMLite table. The class also defines three single-letter string constants, "A",
 * "B" and "C", for the progress, matching and licence sample kinds, and toString yields the
 * zzhlxNm text.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_CONTRACT_HANDED_CONFIG_FXLX")
public class IPContractHandedConfigFxlx implements Serializable{

    /** 进度样板 */
    public static final String FXLX_PROGRESS = "A";

    /** 配套样板*/
    public static final String FXLX_MATCHING = "B";

    /** 资质证件样板*/
    public static final String FXLX_LICENSE = "C";

    /** 证件类型 */
    @DatabaseField
    private String zzhlx;
    /** 风险类型 */
    @DatabaseField
    private String zfxlx;
    @DatabaseField
    private String zzhlxNm;
    @DatabaseField
    private String zfxlxNm;
    /** 序号 */
    @DatabaseField
    private int zxuhao;
    /**
     * Filled by the database on insert; there is no accessor for it, and zxuhao above, being a
     * primitive int, holds 0 on any object never given a value.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Returns zzhlxNm alone, so a printed object shows that text, or null when it was never set.
     */
    @Override
    public String toString() {
        return zzhlxNm;
    }


    public int getZxuhao() {
        return zxuhao;
    }

    public void setZxuhao(int zxuhao) {
        this.zxuhao = zxuhao;
    }

    public String getZfxlx() {
        return zfxlx;
    }

    public void setZfxlx(String zfxlx) {
        this.zfxlx = zfxlx;
    }

    public String getZfxlxNm() {
        return zfxlxNm;
    }

    public void setZfxlxNm(String zfxlxNm) {
        this.zfxlxNm = zfxlxNm;
    }

    public String getZzhlx() {
        return zzhlx;
    }

    public void setZzhlx(String zzhlx) {
        this.zzhlx = zzhlx;
    }

    public String getZzhlxNm() {
        return zzhlxNm;
    }

    public void setZzhlxNm(String zzhlxNm) {
        this.zzhlxNm = zzhlxNm;
    }

}
