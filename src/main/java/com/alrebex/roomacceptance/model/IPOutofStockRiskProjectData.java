/*
 * Maps one project's out-of-stock risk record to hd_rc_IP_OUT_OF_STOCK_PROJECT_DATA through
 * ORMLite. Dates, update cycle, risk grade and status are kept as raw values with no parsing or
 * checks here. itemType and getShowColor mirror the members of the same names in IPPlanFollowInfo.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.common.database.ormlitecore.field.OnlyQueryField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 项目缺货风险
 */
@DatabaseTable(tableName = "hd_rc_IP_OUT_OF_STOCK_PROJECT_DATA")
public class IPOutofStockRiskProjectData implements Serializable {

    public static final String YES = "X";

    /**
     * Generated by ORMLite on insert; no accessor exists for it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * 序列
     **/
    @DatabaseField
    private int zxuhao;

    /**
     * 项目编码
     **/
    @DatabaseField
    @Expose
    private String zprojNo;

    /**
     * Carries the project's OnlyQueryField annotation instead of DatabaseField, unlike the stored
     * fields around it. Of all fields only zprojNo and zdwhFlag carry Gson's Expose, so a Gson set
     * to honour only exposed fields writes just those two.
     */
    @OnlyQueryField
    private String projectDesc;
    /**
     * 分公司
     **/
    @DatabaseField
    private String zxssx;

    /**
     * 最新发现问题时间
     **/
    @DatabaseField
    private String day8;

    /**
     * 更新时间
     **/
    @DatabaseField
    private String zgxsj;

    /**
     * 最新发现问题定级
     **/
    @DatabaseField
    private String zfxdj;

    /**
     * 点位化风险状态
     **/
    @DatabaseField
    @Expose
    private String zdwhFlag;

    /**
     * 下次更新时间
     **/
    @DatabaseField
    private String zgxsjNext;

    /**
     * 更新周期
     **/
    @DatabaseField
    private int zgxzq;

    /**
     * Has no DatabaseField annotation, so ORMLite maps no column to it; it stays 0, a plain item,
     * until setItemType is called.
     */
    private int itemType;  //0:一般项，1:标题项（月份）


    public int getZxuhao() {
        return zxuhao;
    }

    public void setZxuhao(int zxuhao) {
        this.zxuhao = zxuhao;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZxssx() {
        return zxssx;
    }

    public void setZxssx(String zxssx) {
        this.zxssx = zxssx;
    }

    public String getDay8() {
        return day8;
    }

    public void setDay8(String day8) {
        this.day8 = day8;
    }

    public String getZgxsj() {
        return zgxsj;
    }

    public void setZgxsj(String zgxsj) {
        this.zgxsj = zgxsj;
    }

    public String getZfxdj() {
        return zfxdj;
    }

    public void setZfxdj(String zfxdj) {
        this.zfxdj = zfxdj;
    }

    public String getZdwhFlag() {
        return zdwhFlag;
    }

    public void setZdwhFlag(String zdwhFlag) {
        this.zdwhFlag = zdwhFlag;
    }

    public String getZgxsjNext() {
        return zgxsjNext;
    }

    public void setZgxsjNext(String zgxsjNext) {
        this.zgxsjNext = zgxsjNext;
    }

    public int getZgxzq() {
        return zgxzq;
    }

    public void setZgxzq(int zgxzq) {
        this.zgxzq = zgxzq;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Always returns 0 whatever the state, the same value IPPlanFollowInfo.getShowColor gives when
     * no status matches.
     */
    public int getShowColor() {
        return 0;
    }

}
