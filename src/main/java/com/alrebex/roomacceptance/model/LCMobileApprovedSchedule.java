/*
 * Holds one approval schedule entry: applicant, role, dates, request type and approval result, all
 * stored as strings. It is Serializable so it can be passed around in serialized form. Only
 * getRoleName does more than get or set a field: it turns the role code string into a
 * comma-separated list of role labels, using the code constants from LCPermissionAccount.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import java.io.Serializable;

public class LCMobileApprovedSchedule implements Serializable{

    /**
     * The approve and not-approve codes are strings, so comparisons must use equals.
     */
    public static final String APPROVE = "1";
    public static final String NOT_APPROVE = "0";

    /*审批主信息*/
    private String zgcbjl;
    private String zgcbxmjl;
    private String zmobileno;
    private String zspzt;
    private String zrole;
    private String zsqrq;/*申请日期*/
    private String zsgdwid;
    private String zsqlx;/*申请类型*/
    private String zspjg;/*审批结果*/

    private String zdateDb;
    private String zmobilenoOld;
    private String znameSgry;

    private String zitem;
    private String zspsj;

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

    public String getZitem() {
        return zitem;
    }

    public void setZitem(String zitem) {
        this.zitem = zitem;
    }

    public String getZmobilenoOld() {
        return zmobilenoOld;
    }

    public void setZmobilenoOld(String zmobilenoOld) {
        this.zmobilenoOld = zmobilenoOld;
    }

    public String getZspzt() {
        return zspzt;
    }

    public void setZspzt(String zspzt) {
        this.zspzt = zspzt;
    }

    public String getZspjg() {
        return zspjg;
    }

    public void setZspjg(String zspjg) {
        this.zspjg = zspjg;
    }

    public String getZdateDb() {
        return zdateDb;
    }

    public void setZdateDb(String zdateDb) {
        this.zdateDb = zdateDb;
    }

    public String getZnameSgry() {
        return znameSgry;
    }

    public void setZnameSgry(String znameSgry) {
        this.znameSgry = znameSgry;
    }

    public String getZrole() {
        return zrole;
    }

    public void setZrole(String zrole) {
        this.zrole = zrole;
    }

    public String getZsqrq() {
        return zsqrq;
    }

    public void setZsqrq(String zsqrq) {
        this.zsqrq = zsqrq;
    }

    public String getZgcbxmjl() {
        return zgcbxmjl;
    }

    public void setZgcbxmjl(String zgcbxmjl) {
        this.zgcbxmjl = zgcbxmjl;
    }

    public String getZgcbjl() {
        return zgcbjl;
    }

    public void setZgcbjl(String zgcbjl) {
        this.zgcbjl = zgcbjl;
    }

    public String getZspsj() {
        return zspsj;
    }

    public void setZspsj(String zspsj) {
        this.zspsj = zspsj;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    /**
     * Performs the same mapping as LCPermissionAccount.getRoleName, so a change to role codes or
     * labels has to be made in both places.
     */
    public String getRoleName(){
        // Handles both null and empty roles, so the contains calls below never run on null.
        if (TextUtils.isEmpty(zrole))
            return "";

        String resultGroup = "";
        // Matches by substring, so zrole can hold several codes in any separator format, for
        // example "100,200". Labels always come out in the fixed order of these checks, not in the
        // order the codes appear in zrole.
        if (zrole.contains(LCPermissionAccount.CONSTRUCTION_CREW)) {
            resultGroup += ",施工员";
        }
        if (zrole.contains(LCPermissionAccount.PROJECT_MANAGER)) {
            resultGroup += ",项目经理";
        }
        if (zrole.contains(LCPermissionAccount.DOCUMENTER)) {
            resultGroup += ",资料员";
        }
        if (zrole.contains(LCPermissionAccount.MATERIALMAN)) {
            resultGroup += ",材料员";
        }
        // Code "500" is written as a literal because LCPermissionAccount defines no constant for
        // it.
        if (zrole.contains("500")) {
            resultGroup += ",劳务管理员";
        }

        // This branch covers a non-empty role that matches none of the codes.
        if (TextUtils.isEmpty(resultGroup)) {
            return "";
        }

        // Each label is added with a leading comma, so dropping the first character gives the
        // final text. For example "100,200" builds ",施工员,项目经理", which becomes "施工员,项目经理".
        return resultGroup.substring(1);
    }
}
