/*
 * ORMLite row for table hd_rc_IP_NEW_OPEN_PROJECT_CARGO, keyed by a generated integer id. It holds
 * a project number, building, type, floor-plan, area and time as strings. Only @DatabaseField
 * fields become columns: ratio, megerCargos, text and itemType live in memory only. @Expose marks
 * which fields Gson includes when it filters on that annotation.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.common.database.ormlitecore.field.OnlyQueryField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//类型-户型-层平
@DatabaseTable(tableName = "hd_rc_IP_NEW_OPEN_PROJECT_CARGO")
public class IPNewOpenProjectCargo implements Serializable{
    //数据库自增主键
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String zprojNo; //项目编号
    @DatabaseField
    @Expose
    private String zmansionNo; // 楼栋


    /**
     * Kept as a string, so any area sum or ratio must parse it first.
     */
    @DatabaseField
    private String zareaGrosst; // 计算面积

    @DatabaseField
    @Expose
    private String zdataYjdystj;   // 提交单元时间
    //类型
    @DatabaseField
    @Expose
    private String zcplx;
    //层平
    @DatabaseField
    @Expose
    private String zpc;

    /**
     * The annotation sits above the comment line but still applies to zcplxDesc.
     */
    @OnlyQueryField
    //类型描述
    private String zcplxDesc;
    //楼栋描述,不存入数据库
    @OnlyQueryField
    private String zmansionName;

    //计算出来的占比
    private String ratio;


    //待合并的层平类型列表
    private List<IPNewOpenProjectCargo> megerCargos = new ArrayList<>();

    //合并后的文本
    private String text;
    /**
     * Has no ORMLite annotation, so it is 0 on every object ORMLite builds from a row until a
     * caller sets it.
     */
    private int itemType;



    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZareaGrosst() {
        return zareaGrosst;
    }

    public void setZareaGrosst(String zareaGrosst) {
        this.zareaGrosst = zareaGrosst;
    }

    public String getZdataYjdystj() {
        return zdataYjdystj;
    }

    public void setZdataYjdystj(String zdataYjdystj) {
        this.zdataYjdystj = zdataYjdystj;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZmansionName() {
        return zmansionName;
    }

    public void setZmansionName(String zmansionName) {
        this.zmansionName = zmansionName;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getZcplx() {
        return zcplx;
    }

    public void setZcplx(String zcplx) {
        this.zcplx = zcplx;
    }

    public String getZpc() {
        return zpc;
    }

    public void setZpc(String zpc) {
        this.zpc = zpc;
    }

    public String getZcplxDesc() {
        return zcplxDesc;
    }

    public void setZcplxDesc(String zcplxDesc) {
        this.zcplxDesc = zcplxDesc;
    }

    /**
     * Returns the live list, so adding to it changes this object's state directly.
     */
    public List<IPNewOpenProjectCargo> getMegerCargos() {
        return megerCargos;
    }

    /**
     * Accepts null, which replaces the empty list the field starts with.
     */
    public void setMegerCargos(List<IPNewOpenProjectCargo> megerCargos) {
        this.megerCargos = megerCargos;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
