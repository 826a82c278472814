/*
 * Describes one building row of hd_rc__LC_ET_YB_LD, stored through ORMLite. Each row places a
 * building inside its phase and project, with its contract number, authorisation number, item
 * number and item flow, request type and mobile number, all held as strings. The key is generated
 * and there is no unique constraint, so the table can hold more than one row for the same building
 * and contract. The columns use their field names directly, including zprojNo.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName ="hd_rc__LC_ET_YB_LD" )
public class EtYbLd {
    /**
     * Filled in by the database on insert and not reachable through any accessor of this class.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String zmansionName;// 楼栋名称
    @DatabaseField
    private String zmansionNo;// 楼栋编号
    @DatabaseField
    private String zhxm;// 合同号
    @DatabaseField
    private String zinstalName;// 分期名称
    @DatabaseField
    private String zinstalNo;// 期数编号
    /**
     * Unlike EtXmjlldqx, this field has no columnName, so its column is zprojNo rather than
     * zproj_no.
     */
    @DatabaseField
    private String zprojNo;// 项目编号
    @DatabaseField
    private String zprojName;// 项目名称
    /**
     * Stored as text like every other column here, so a number with leading zeros keeps them.
     */
    @DatabaseField
    private String zqxbgqh;// 授权编号
    @DatabaseField
    private String zitem;// 分伙编号
    /**
     * A persisted column with a getter and setter, but the class puts no rule on its format.
     */
    @DatabaseField
    private String zitemFlow;
    /**
     * The comment lists only "0" and "1". The setter stores any String it is given.
     */
    @DatabaseField
    private String type;// 0 原有的 1.序时保
    @DatabaseField
    private String zsqlx;// 申请类型
    /**
     * Stored unvalidated as text, so it keeps whatever formatting the caller supplies.
     */
    @DatabaseField
    private String zmobileno;// 手机号码

    public String getZmobileno() {
        return zmobileno;
    }

    public void setZmobileno(String zmobileno) {
        this.zmobileno = zmobileno;
    }


    public String getZsqlx() {
        return zsqlx;
    }

    public void setZsqlx(String zsqlx) {
        this.zsqlx = zsqlx;
    }

    public String getZitemFlow() {
        return zitemFlow;
    }

    public void setZitemFlow(String zitemFlow) {
        this.zitemFlow = zitemFlow;
    }

    public String getZitem() {
        return zitem;
    }

    public void setZitem(String zitem) {
        this.zitem = zitem;
    }

    public String getZqxbgqh() {
        return zqxbgqh;
    }

    public void setZqxbgqh(String zqxbgqh) {
        this.zqxbgqh = zqxbgqh;
    }

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZmansionName() {
        return zmansionName;
    }

    public void setZmansionName(String zmansionName) {
        this.zmansionName = zmansionName;
    }

    public String getZinstalNo() {
        return zinstalNo;
    }

    public void setZinstalNo(String zinstalNo) {
        this.zinstalNo = zinstalNo;
    }

    public String getZinstalName() {
        return zinstalName;
    }

    public void setZinstalName(String zinstalName) {
        this.zinstalName = zinstalName;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZhxm() {
        return zhxm;
    }

    public void setZhxm(String zhxm) {
        this.zhxm = zhxm;
    }

    public String getZprojName() {
        return zprojName;
    }

    public void setZprojName(String zprojName) {
        this.zprojName = zprojName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
