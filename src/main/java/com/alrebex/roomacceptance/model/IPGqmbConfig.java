/*
 * ORMLite entity for hd_rc_IP_GQMB_CONFIG, storing one config row under a locally generated int
 * id. Besides xuHao, vornr, zbasetypeNo and zbzgq, it keeps creator and change audit fields. Dates
 * and times are plain strings split into a day part and an hour-minute-second part, so nothing
 * here parses them or handles time zones. toString joins vornr and zbzgq for display.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_GQMB_CONFIG")
public class IPGqmbConfig implements Serializable {

    /**
     * Local key generated on insert, with no accessors.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * 编号
     */
    @DatabaseField
    private String xuHao;
    /**
     * 节点编号
     */
    @DatabaseField
    private String vornr;
    @DatabaseField
    private String zbasetypeNo;
    @DatabaseField
    private String zbzgq;
    @DatabaseField
    private String createBy;
    /**
     * 创建日期(天)
     */
    @DatabaseField
    private String createdOn;
    /**
     * 创建时间(时分秒)
     */
    @DatabaseField
    private String createdTs;
    /**
     * 修改者账号
     */
    @DatabaseField
    private String changedBy;
    /**
     * 修改日期(天)
     */
    @DatabaseField
    private String changedOn;
    /**
     * 修改时间(时分秒)
     */
    @DatabaseField
    private String changedTs;

    /**
     * Joins the two fields with a full-width colon; for example, vornr "0010" and zbzgq "30" give
     * "0010：30". A null field prints as "null", as in any string concatenation.
     */
    @Override
    public String toString() {
        return vornr + "：" + zbzgq;
    }

    public String getXuHao() {
        return xuHao;
    }

    public void setXuHao(String xuHao) {
        this.xuHao = xuHao;
    }

    public String getVornr() {
        return vornr;
    }

    public void setVornr(String vornr) {
        this.vornr = vornr;
    }

    public String getZbasetypeNo() {
        return zbasetypeNo;
    }

    public void setZbasetypeNo(String zbasetypeNo) {
        this.zbasetypeNo = zbasetypeNo;
    }

    public String getZbzgq() {
        return zbzgq;
    }

    public void setZbzgq(String zbzgq) {
        this.zbzgq = zbzgq;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(String createdTs) {
        this.createdTs = createdTs;
    }

    public String getChangedBy() {
        return changedBy;
    }

    public void setChangedBy(String changedBy) {
        this.changedBy = changedBy;
    }

    public String getChangedOn() {
        return changedOn;
    }

    public void setChangedOn(String changedOn) {
        this.changedOn = changedOn;
    }

    public String getChangedTs() {
        return changedTs;
    }

    public void setChangedTs(String changedTs) {
        this.changedTs = changedTs;
    }

}
