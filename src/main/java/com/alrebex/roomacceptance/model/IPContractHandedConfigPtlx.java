/*
 * Stores one configuration row for a matching type: its name, a key progress code with its Nm
 * text, a required flag and a sequence number. The row is held as an ORMLite table with plain
 * getters and setters.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_CONTRACT_HANDED_CONFIG_PTLX")
public class IPContractHandedConfigPtlx implements Serializable {

    /** 配套类型  */
    @DatabaseField
    private String zptlx;
    /** 配套类型名称 */
    @DatabaseField
    private String zptlxNm;
    /** 关键进度 */
    @DatabaseField
    private String zgjjd;
    @DatabaseField
    private String zgjjdNm;
    /** 是否必填 */
    @DatabaseField
    private String zsfbt;
    /** 序号 */
    @DatabaseField
    private int zxuhao;
    /**
     * Filled by the database on insert and has no accessor. The required flag zsfbt above is kept
     * as a String rather than a boolean, and the class keeps Object's toString.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public int getZxuhao() {
        return zxuhao;
    }

    public void setZxuhao(int zxuhao) {
        this.zxuhao = zxuhao;
    }

    public String getZptlx() {
        return zptlx;
    }

    public void setZptlx(String zptlx) {
        this.zptlx = zptlx;
    }

    public String getZptlxNm() {
        return zptlxNm;
    }

    public void setZptlxNm(String zptlxNm) {
        this.zptlxNm = zptlxNm;
    }

    public String getZgjjd() {
        return zgjjd;
    }

    public void setZgjjd(String zgjjd) {
        this.zgjjd = zgjjd;
    }

    public String getZgjjdNm() {
        return zgjjdNm;
    }

    public void setZgjjdNm(String zgjjdNm) {
        this.zgjjdNm = zgjjdNm;
    }

    public String getZsfbt() {
        return zsfbt;
    }

    public void setZsfbt(String zsfbt) {
        this.zsfbt = zsfbt;
    }



}
