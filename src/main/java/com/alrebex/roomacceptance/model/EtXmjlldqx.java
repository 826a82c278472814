/*
 * Describes one building permission of a user in hd_rc__LC_ET_XMJL_LDQX, stored through ORMLite.
 * Each record places the building inside its phase and project and links it to a contract number.
 * The type field marks it as already present, newly granted or renewed, using the string constants
 * declared first. The key is generated and there is no unique constraint, so the class itself does
 * not prevent the same building being stored twice for one user.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc__LC_ET_XMJL_LDQX")
public class EtXmjlldqx {
    /**
     * These codes are Strings because they are compared against the text field type, which means
     * equals is needed and == is not.
     */
    public static final String OLD = "0";
    public static final String ADD = "1";//授权
    public static final String RENEWAL = "2";

    /**
     * Assigned by the database and not exposed through any accessor.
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
     * Mapped to the column zproj_no rather than zprojNo, so queries that build column names by
     * hand must use zproj_no for this field.
     */
    @DatabaseField(columnName ="zproj_no")
    private String zprojNo;// 项目编号
    @DatabaseField
    private String zprojName;// 项目名称
    @DatabaseField
    private String zuserSgy;// 考勤机工号
    @DatabaseField
    private String userId;// 用户
    /**
     * Expected to hold one of OLD, ADD or RENEWAL. The setter accepts any String and does not
     * check it.
     */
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

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZinstalNo() {
        return zinstalNo;
    }

    public void setZinstalNo(String zinstalNo) {
        this.zinstalNo = zinstalNo;
    }

    public String getZprojName() {
        return zprojName;
    }

    public void setZprojName(String zprojName) {
        this.zprojName = zprojName;
    }

    public String getZinstalName() {
        return zinstalName;
    }

    public void setZinstalName(String zinstalName) {
        this.zinstalName = zinstalName;
    }

    public String getZmansionName() {
        return zmansionName;
    }

    public void setZmansionName(String zmansionName) {
        this.zmansionName = zmansionName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
