/*
 * Describes one contract permission of a user on a project in hd_rc__LC_ET_XMJL_HTQX, stored
 * through ORMLite. The type field tells apart records that were already present, newly granted and
 * renewed, using the three string constants declared first. The key is generated, and the class
 * sets no unique constraint, so the same contract can be stored more than once for a user.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName ="hd_rc__LC_ET_XMJL_HTQX" )
public class EtXmjlhtqx {

    /**
     * These codes are Strings because type is stored as text, so a check must compare with equals,
     * for example ADD.equals(getType()).
     */
    public static final String OLD = "0";
    public static final String ADD = "1";//授权
    public static final String RENEWAL = "2";

    /**
     * Generated by the database on insert. The class has no accessor for it, so code cannot pick
     * out a single row by this key.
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
     * The database column is named zproj_no rather than the field name, so raw SQL and
     * where-clauses that name columns must use zproj_no. The other columns here use their field
     * names.
     */
    @DatabaseField(columnName ="zproj_no")
    private String zprojNo;// 项目编号
    @DatabaseField
    private String zuserSgy;// 考勤机工号
    @DatabaseField
    private String userId;// 用户
    /**
     * Kept as text with no parsing in this class, so the stored format is whatever the caller
     * supplies.
     */
    @DatabaseField
    private String zjzrq;// 有效时间
    @DatabaseField
    private String type;// 0 原有的 1.新授权 2.续期

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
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
