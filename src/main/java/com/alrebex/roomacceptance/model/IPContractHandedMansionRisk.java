package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 合约交楼-楼栋风险等级
 */

@DatabaseTable(tableName = "hd_rc_IP_CONTRACT_HANDED_MANSION_RISK")
public class IPContractHandedMansionRisk implements Serializable {

    /** 风险等级  */
    @DatabaseField
    private String zfxdj;
    /** 是否是风险等级最低的*/
    @DatabaseField
    private String zfxdjMin;
    /** 楼栋编号 */
    @DatabaseField
    private String zmansionNo;
    /**
     * The id is generated, so nothing stops two risk rows for the same zmansionNo.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZfxdj() {
        return zfxdj;
    }

    public void setZfxdj(String zfxdj) {
        this.zfxdj = zfxdj;
    }

    public String getZfxdjMin() {
        return zfxdjMin;
    }

    public void setZfxdjMin(String zfxdjMin) {
        this.zfxdjMin = zfxdjMin;
    }

}
