/*
 * Holds one row of the hd_rc_IP_CONTRACT_HANDED_PROJECT_DATA table as an ORMLite entity that can
 * also go through Java serialization and Gson. Fields with @DatabaseField map to columns. Fields
 * that also carry @Expose are the ones Gson reads and writes when it is built to require that
 * annotation, so the JSON form is a subset of the stored row. A few fields have no @DatabaseField
 * and live only in memory, holding list display state such as item type and expand/collapse. The
 * only logic is getzFhysZtDesc, which turns the zfhysZt status code into a Chinese label.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.common.database.ormlitecore.field.OnlyQueryField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * ORMLite binds every create, query and update of this class to this table name, so changing it
 * points the entity at a different table.
 */
@DatabaseTable(tableName = "hd_rc_IP_CONTRACT_HANDED_PROJECT_DATA")
public class IPContractHandedProjectData implements Serializable {

    public static final String YES = "X";
    @DatabaseField(generatedId = true)
    private int id;
    @Expose
    @DatabaseField
    private String zprojNo;
    @Expose
    @DatabaseField
    private String zmansionNo;
    /**
     * An int column, so a row with no value here reads back as 0 rather than null.
     */
    @OnlyQueryField
    @DatabaseField
    private int zhouseholds;
    /**
     * Stored as a float, which keeps only about seven significant digits; for example, 1234567.8
     * is held as 1234567.75.
     */
    @OnlyQueryField
    @DatabaseField
    private float zzjzmj;
    @Expose
    @DatabaseField
    private String zsjhtjlsj;
    @DatabaseField
    private String zprocessPhase;
    @DatabaseField
    private String zjdqk;
    @DatabaseField
    private String zdqjd;
    @Expose
    @DatabaseField
    private String zyjwgJd;
    @DatabaseField
    private String zdateXxjd;
    @Expose
    @DatabaseField
    private String zzhlxJd;
    @Expose
    @DatabaseField
    private String zzhyyJd;
    @Expose
    @DatabaseField
    private String zzhlxPt;
    @Expose
    @DatabaseField
    private String zzhyyPt;
    @Expose
    @DatabaseField
    private String zzhlxZz;
    @Expose
    @DatabaseField
    private String zzhyyZz;
    /**
     * Status code read by getzFhysZtDesc; only "A", "B" and "C" produce a label there.
     */
    @DatabaseField
    private String zfhysZt;
    @DatabaseField
    private String zzdwtzgl;
    @DatabaseField
    private String zybwtzgl;
    /**
     * Like the other int columns, this defaults to 0 when it is never set.
     */
    @Expose
    @DatabaseField
    private int zzgrs;
    @DatabaseField
    private int zgyqrs;
    @Expose
    @DatabaseField
    private String zxmzdwt;
    /**
     * 改变时间
     */
    @DatabaseField
    private String changedTs;
    /**
     * 风险等级
     */
    @Expose
    @DatabaseField
    private String zfxdj;
    @Expose
    private String zyjdjltjDate;
    @OnlyQueryField
    private String mansionName;
    /**
     * Not stored. Because the class is Serializable, whatever list is assigned here must itself be
     * serializable, or Java serialization of the whole object throws NotSerializableException.
     */
    private List<String> mansionNoList;
    /**
     * In-memory view type; it is not stored or exposed and starts at 0.
     */
    private int itemType;
    private boolean isVisibility = true; //是否展开，默认显示，false隐藏
    @DatabaseField
    @Expose
    private String zyqjl;

    /**
     * Compares zfhysZt exactly and case-sensitively. "A" gives 未开始 (not started), "B" gives 正在进行中
     * (in progress) and "C" gives 已全部移交 (all handed over). Anything else, including null or
     * lowercase "a", gives an empty string. Calling equals on the literal keeps a null status from
     * throwing.
     */
    public String getzFhysZtDesc() {
        if ("A".equals(zfhysZt)) {
            return "未开始";
        }
        if ("B".equals(zfhysZt)) {
            return "正在进行中";
        }
        if ("C".equals(zfhysZt)) {
            return "已全部移交";
        }
        return "";
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public int getZhouseholds() {
        return zhouseholds;
    }

    public void setZhouseholds(int zhouseholds) {
        this.zhouseholds = zhouseholds;
    }

    public float getZzjzmj() {
        return zzjzmj;
    }

    public void setZzjzmj(float zzjzmj) {
        this.zzjzmj = zzjzmj;
    }

    public String getZsjhtjlsj() {
        return zsjhtjlsj;
    }

    public void setZsjhtjlsj(String zsjhtjlsj) {
        this.zsjhtjlsj = zsjhtjlsj;
    }

    public String getZprocessPhase() {
        return zprocessPhase;
    }

    public void setZprocessPhase(String zprocessPhase) {
        this.zprocessPhase = zprocessPhase;
    }

    public String getZjdqk() {
        return zjdqk;
    }

    public void setZjdqk(String zjdqk) {
        this.zjdqk = zjdqk;
    }

    public String getZdqjd() {
        return zdqjd;
    }

    public void setZdqjd(String zdqjd) {
        this.zdqjd = zdqjd;
    }

    public String getZyjwgJd() {
        return zyjwgJd;
    }

    public void setZyjwgJd(String zyjwgJd) {
        this.zyjwgJd = zyjwgJd;
    }

    public String getZdateXxjd() {
        return zdateXxjd;
    }

    public void setZdateXxjd(String zdateXxjd) {
        this.zdateXxjd = zdateXxjd;
    }

    public String getZzhlxJd() {
        return zzhlxJd;
    }

    public void setZzhlxJd(String zzhlxJd) {
        this.zzhlxJd = zzhlxJd;
    }

    public String getZzhyyJd() {
        return zzhyyJd;
    }

    public void setZzhyyJd(String zzhyyJd) {
        this.zzhyyJd = zzhyyJd;
    }

    public String getZzhlxPt() {
        return zzhlxPt;
    }

    public void setZzhlxPt(String zzhlxPt) {
        this.zzhlxPt = zzhlxPt;
    }

    public String getZzhyyPt() {
        return zzhyyPt;
    }

    public void setZzhyyPt(String zzhyyPt) {
        this.zzhyyPt = zzhyyPt;
    }

    public String getZzhlxZz() {
        return zzhlxZz;
    }

    public void setZzhlxZz(String zzhlxZz) {
        this.zzhlxZz = zzhlxZz;
    }

    public String getZzhyyZz() {
        return zzhyyZz;
    }

    public void setZzhyyZz(String zzhyyZz) {
        this.zzhyyZz = zzhyyZz;
    }

    public String getZfhysZt() {
        return zfhysZt;
    }

    public void setZfhysZt(String zfhysZt) {
        this.zfhysZt = zfhysZt;
    }

    public String getZzdwtzgl() {
        return zzdwtzgl;
    }

    public void setZzdwtzgl(String zzdwtzgl) {
        this.zzdwtzgl = zzdwtzgl;
    }

    public String getZybwtzgl() {
        return zybwtzgl;
    }

    public void setZybwtzgl(String zybwtzgl) {
        this.zybwtzgl = zybwtzgl;
    }

    public int getZzgrs() {
        return zzgrs;
    }

    public void setZzgrs(int zzgrs) {
        this.zzgrs = zzgrs;
    }

    public int getZgyqrs() {
        return zgyqrs;
    }

    public void setZgyqrs(int zgyqrs) {
        this.zgyqrs = zgyqrs;
    }

    public String getZxmzdwt() {
        return zxmzdwt;
    }

    public void setZxmzdwt(String zxmzdwt) {
        this.zxmzdwt = zxmzdwt;
    }

    public String getChangedTs() {
        return changedTs;
    }

    public void setChangedTs(String changedTs) {
        this.changedTs = changedTs;
    }

    public String getzFxdj() {
        return zfxdj;
    }

    public void setzFxdj(String zfxdj) {
        this.zfxdj = zfxdj;
    }

    public String getZyjdjltjDate() {
        return zyjdjltjDate;
    }

    public void setZyjdjltjDate(String zyjdjltjDate) {
        this.zyjdjltjDate = zyjdjltjDate;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getMansionName() {
        return mansionName;
    }

    public void setMansionName(String mansionName) {
        this.mansionName = mansionName;
    }

    public List<String> getMansionNoList() {
        return mansionNoList;
    }

    public void setMansionNoList(List<String> mansionNoList) {
        this.mansionNoList = mansionNoList;
    }

    public boolean isVisibility() {
        return isVisibility;
    }

    public void setVisibility(boolean visibility) {
        isVisibility = visibility;
    }

    public String getZyqjl() {
        return zyqjl;
    }

    public void setZyqjl(String zyqjl) {
        this.zyqjl = zyqjl;

    }
}
