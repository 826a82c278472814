/*
 * Persists a submitted approval-flow record through ORMLite in the table
 * hd_rc__LC_REGISTER_APPROVE_SCHEDULE. Every column except the generated id is a String. The
 * public constants give the role codes and the two values of isapprove. getRoleName turns the role
 * codes in zrole into a comma-joined list of names, and the other members are accessors that store
 * and return values without checks.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 表示提交的审批流程
 */
@DatabaseTable(tableName = "hd_rc__LC_REGISTER_APPROVE_SCHEDULE")
public class LCRegisterApproveSchedule {
    /**
     * 子业务资质申请类型
     */
    @DatabaseField
    private String zsqlx;


    /**
     * Generated by ORMLite when the row is inserted, so a record built in memory keeps 0 until it
     * is created.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * 手机号
     */
    @DatabaseField
    private String zmobileno;
    /**
     * 姓名
     */
    @DatabaseField
    private String znameSgry;
    /**
     * 用户id
     */
    @DatabaseField
    private String userId;
    /**
     * 身份证号
     */
    @DatabaseField
    private String zsfzhm;
    /**
     * 角色
     */
    @DatabaseField
    private String zrole;
    /**
     * 项目经理手机号
     */
    @DatabaseField
    private String zmobilenoXmjl;
    /**
     * 项目经理姓名
     */
    @DatabaseField
    private String znameXmjl;
    /**
     * 审核状态 0-未审核 1-已审核
     */
    @DatabaseField
    private String isapprove;
    @DatabaseField
    private String zemail;
    /**
     * zspzt is a separate column from isapprove, and nothing in this class keeps the two in step.
     */
    @DatabaseField
    private String zspzt;
    @DatabaseField
    private String zgcbjl;
    /**
     * zsgdwid and zsgdwdesc are independent columns, so setting one does not update the other.
     */
    @DatabaseField
    private String zsgdwid;
    @DatabaseField
    private String zsgdwdesc;
    /**
     * zdateDb is a String column, so ORMLite stores it as text with no date conversion or
     * ordering.
     */
    @DatabaseField
    private String zdateDb;
    /**
     * 施工员
     */
    public static final String CONSTRUCTION_CREW = "100";
    /**
     * 项目经理
     */
    public static final String PROJECT_MANAGER = "200";
    /**
     * 资料员
     */
    public static final String DATA_PROCESSOR = "300";
    /**
     * 材料员
     */
    public static final String MATERIALMAN = "400";
    /**
     * 未审批
     */
    public static final String NOT_APPROVE = "0";
    /**
     * 已审批
     */
    public static final String APPROVE = "1";

    public String getZsqlx() {
        return zsqlx;
    }

    public void setZsqlx(String zsqlx) {
        this.zsqlx = zsqlx;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getZmobileno() {
        return zmobileno;
    }

    public void setZmobileno(String zmobileno) {
        this.zmobileno = zmobileno;
    }

    public String getZnameSgry() {
        return znameSgry;
    }

    public void setZnameSgry(String znameSgry) {
        this.znameSgry = znameSgry;
    }

    public String getZmobilenoXmjl() {
        return zmobilenoXmjl;
    }

    public void setZmobilenoXmjl(String zmobilenoXmjl) {
        this.zmobilenoXmjl = zmobilenoXmjl;
    }

    public String getZnameXmjl() {
        return znameXmjl;
    }

    public void setZnameXmjl(String znameXmjl) {
        this.znameXmjl = znameXmjl;
    }

    public String getZsfzhm() {
        return zsfzhm;
    }

    public void setZsfzhm(String zsfzhm) {
        this.zsfzhm = zsfzhm;
    }

    public String getZrole() {
        return zrole;
    }

    public void setZrole(String zrole) {
        this.zrole = zrole;
    }

    public String getZemail() {
        return zemail;
    }

    public void setZemail(String zemail) {
        this.zemail = zemail;
    }

    public String getZsgdwdesc() {
        return zsgdwdesc;
    }

    public void setZsgdwdesc(String zsgdwdesc) {
        this.zsgdwdesc = zsgdwdesc;
    }

    public String getZspzt() {
        return zspzt;
    }

    public void setZspzt(String zspzt) {
        this.zspzt = zspzt;
    }

    /**
     * 100	施工员
     * 200	项目经理
     * 300	资料员
     * 400	材料员
     * 500	劳务管理员
     */
    public String getRoleName() {
        // Returns an empty string for a null or empty zrole, before contains could throw on null.
        if (TextUtils.isEmpty(zrole)) return "";
        // Codes are matched as substrings and checked in the fixed order 100 to 500, so "400,200"
        // gives "项目经理,材料员". The code 500 is recognised even though no constant in this class names
        // it.
        String str = "";
        if (zrole.contains("100")) {
            str += ",施工员";
        }
        if (zrole.contains("200")) {
            str += ",项目经理";
        }
        if (zrole.contains("300")) {
            str += ",资料员";
        }
        if (zrole.contains("400")) {
            str += ",材料员";
        }
        if (zrole.contains("500")) {
            str += ",劳务管理员";
        }

        // If nothing matched, str stays empty, and returning early avoids substring(1) throwing on
        // it.
        if (TextUtils.isEmpty(str)) return "";
        // Strips the comma added before the first name, so ",施工员" becomes "施工员".
        return str.substring(1);
    }

    public String getZgcbjl() {
        return zgcbjl;
    }

    public void setZgcbjl(String zgcbjl) {
        this.zgcbjl = zgcbjl;
    }

    public String getIsapprove() {
        return isapprove;
    }

    public void setIsapprove(String isapprove) {
        this.isapprove = isapprove;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getZdateDb() {
        return zdateDb;
    }

    public void setZdateDb(String zdateDb) {
        this.zdateDb = zdateDb;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }
}
