/*
 * Describes one contract row of hd_rc__LC_ET_YB_HT, stored through ORMLite, with its category,
 * contract name and numbers, project, request types, item number, mobile number and validity date
 * kept as text. Its key is generated and the class sets no unique constraint. Unlike EtXmjlhtqx,
 * it declares no constants for the type codes, so callers compare type against literal strings.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName ="hd_rc__LC_ET_YB_HT" )
public class EtYbHt {
    /**
     * Generated on insert. The class has no accessor for it, so rows can only be told apart by
     * their other columns.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String catId;
    @DatabaseField
    private String catTxt;
    @DatabaseField
    private String zhtmc;// 合同名称
    @DatabaseField
    private String zxthtbh;// 印控系统合同编号
    @DatabaseField
    private String zhxm;// 合同号
    /**
     * Uses the default column name zprojNo, whereas EtXmjlhtqx maps the same field to zproj_no. A
     * query that spans both tables has to use a different column name for each.
     */
    @DatabaseField
    private String zprojNo;// 项目编号
    @DatabaseField
    private String zqxsqlx;// 权限申请类型
    /**
     * The values are plain strings with no check in the setter, so nothing stops a value outside
     * the three listed in the comment.
     */
    @DatabaseField
    private String type;// 0 原有的 1.序时保 2.序巡
    @DatabaseField
    private String zsqlx;// 申请类型

    /**
     * Stored as text, so an item number keeps any leading zeros and is compared as a string.
     */
    @DatabaseField
    private String zitem;// 分伙编号
    @DatabaseField
    private String zmobileno;// 手机号码


    /**
     * A String with no date handling here, so sorting or comparing on it is done on the text.
     */
    @DatabaseField
    private String zjzrq;// 有效时间

    public String getZitem() {
        return zitem;
    }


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

    public void setZitem(String zitem) {
        this.zitem = zitem;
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

    public String getZxthtbh() {
        return zxthtbh;
    }

    public void setZxthtbh(String zxthtbh) {
        this.zxthtbh = zxthtbh;
    }

    public String getZhtmc() {
        return zhtmc;
    }

    public void setZhtmc(String zhtmc) {
        this.zhtmc = zhtmc;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatTxt() {
        return catTxt;
    }

    public void setCatTxt(String catTxt) {
        this.catTxt = catTxt;
    }

    public String getZqxsqlx() {
        return zqxsqlx;
    }

    public void setZqxsqlx(String zqxsqlx) {
        this.zqxsqlx = zqxsqlx;
    }

    public String getZjzrq() {
        return zjzrq;
    }

    public void setZjzrq(String zjzrq) {
        this.zjzrq = zjzrq;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
