/*
 * Stores one configuration row pairing a matching type zptlx with a node zjdxx, each with its Nm
 * text, plus a sequence number, as an ORMLite table.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_CONTRACT_HANDED_CONFIG_PTJD")
public class IPContractHandedConfigPtjd implements Serializable {

    /** 配套类型  */
    @DatabaseField
    private String zptlx;
    @DatabaseField
    private String zptlxNm;
    @DatabaseField
    private String zjdxx;
    @DatabaseField
    private String zjdxxNm;
    /** 序号 */
    @DatabaseField
    private int zxuhao;
    /**
     * Filled by the database on insert; there is no accessor for it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Returns zjdxxNm alone, so a printed object shows that text, or null if it was never set.
     */
    @Override
    public String toString() {
        return zjdxxNm;
    }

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

    public String getZjdxx() {
        return zjdxx;
    }

    public void setZjdxx(String zjdxx) {
        this.zjdxx = zjdxx;
    }

    public String getZjdxxNm() {
        return zjdxxNm;
    }

    public void setZjdxxNm(String zjdxxNm) {
        this.zjdxxNm = zjdxxNm;
    }

}
